package pl.com.galmelix.crypto.library.simple;

public class SilentSignatureProcessor extends SignatureProcessor {

    public SilentSignatureProcessor(final String filePath) throws Exception {
        super(filePath);
        setDisplayWindow(false);
    }

    public SilentSignatureProcessor(final String filePath, final char[] sigPassword) throws Exception {
        super(filePath);
        setDisplayWindow(false);
        this.setSigPassword(sigPassword);
    }

    public SilentSignatureProcessor(final String xmlContentPath, final char[] sigPassword, final char[] tssPassword) throws Exception {
        super(xmlContentPath);
        setDisplayWindow(false);
        this.setSigPassword(sigPassword);
        this.setTssPassword(tssPassword);
    }
}
