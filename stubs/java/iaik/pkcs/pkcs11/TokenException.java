package iaik.pkcs.pkcs11;

/**
 * Stands in for the IAIK PKCS#11 wrapper's {@code iaik.pkcs.pkcs11.TokenException}, which the served
 * org.xipki:ipkcs11wrapper lacks: the checked exception of token operations.
 */
public class TokenException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Only the message constructor exists here; IAIK's class can also wrap another exception.
     */
    public TokenException(String message) {
        super(message);
    }
}
