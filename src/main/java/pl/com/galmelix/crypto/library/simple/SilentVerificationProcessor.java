/*
 * Verification processor that calls setDisplayWindow(false) right after base construction and, in
 * the second constructor, also sets tssPassword.
 */
package pl.com.galmelix.crypto.library.simple;

public class SilentVerificationProcessor extends VerificationProcessor {

    public SilentVerificationProcessor(final String configDir) throws Exception {
        super(configDir);
        setDisplayWindow(false);
    }

    public SilentVerificationProcessor(final String configDir, final char[] tssPass) throws Exception {
        super(configDir);
        setDisplayWindow(false);
        setTssPassword(tssPass);
    }
}
