/*
 * Signature processor that calls setDisplayWindow(false) right after base construction, then,
 * depending on the constructor, also stores sigPassword and tssPassword in that order.
 */
package pl.com.galmelix.crypto.library.simple;

public class SilentSignatureProcessor extends SignatureProcessor {

    public SilentSignatureProcessor(final String configDir) throws Exception {
        super(configDir);
        setDisplayWindow(false);
    }

    public SilentSignatureProcessor(final String configDir, final char[] sigPassword) throws Exception {
        super(configDir);
        setDisplayWindow(false);
        this.setSigPassword(sigPassword);
    }

    public SilentSignatureProcessor(final String configDir, final char[] sigPassword, final char[] tssPassword) throws Exception {
        super(configDir);
        setDisplayWindow(false);
        this.setSigPassword(sigPassword);
        this.setTssPassword(tssPassword);
    }
}
