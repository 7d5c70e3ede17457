package pl.com.galmelix.crypto.library.simple;

public class SilentVerificationProcessor extends VerificationProcessor {

    public SilentVerificationProcessor(final String filPath) throws Exception {
        super(filPath);
        setDisplayWindow(false);
    }

    public SilentVerificationProcessor(final String filePath, final char[] tssPass) throws Exception {
        super(filePath);
        setDisplayWindow(false);
        setTssPassword(tssPass);
    }
}
