package pl.com.galmelix.crypto.provider;

import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

/**
 * An error of a key provider: a message and an error code (the PKCS#11 return value when it comes from the
 * card, -1 otherwise).
 */
public class ProviderException extends Exception {
    private static final long serialVersionUID = 1L;

    private int code = -1;

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(PKCS11Exception e) {
        super(e.getMessage(), e);
        code = (int) e.getErrorCode();
    }

    public int getErrorCode() {
        return code;
    }

    public int getCode() {
        return code;
    }
}
