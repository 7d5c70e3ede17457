/*
 * Checked exception for signature processing that carries its own message, a numeric code and a
 * description; its constructors are package-private, so only classes in this package create it.
 */
package pl.com.galmelix.crypto.library.simple;

public class SignatureProcessorException extends Exception {

    private static final long serialVersionUID = -2869533447060650341L;

    /**
     * getMessage returns this field, not the Throwable message, which no constructor sets.
     */
    private String message = "";

    private int code;

    private String description = "";

    SignatureProcessorException(final String message, final int code, final String errorDesc) {
        this.message = message;
        this.code = code;
        this.description = errorDesc;
    }

    SignatureProcessorException(final String message, final int code) {
        this.message = message;
        this.code = code;
    }

    SignatureProcessorException() {
        super();
    }

    /**
     * Copies code and description only from another SignatureProcessorException; any other
     * exception leaves code 0 and an empty description.
     */
    SignatureProcessorException(final Exception e) {
        this.message = e.getMessage();
        if (e instanceof SignatureProcessorException) {
            this.code = ((SignatureProcessorException) e).code;
            this.description = ((SignatureProcessorException) e).description;
        }
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

}
