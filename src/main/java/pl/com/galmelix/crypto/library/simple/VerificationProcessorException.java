/*
 * Checked exception for verification carrying its own message, numeric code and description; only
 * classes in this package can construct it.
 */
package pl.com.galmelix.crypto.library.simple;

public class VerificationProcessorException extends Exception {

    private static final long serialVersionUID = -2869533447060650341L;

    private String message = "";

    private int code;

    private String description = "";

    VerificationProcessorException(final String message, final int code, final String errorDesc) {
        this.message = message;
        this.code = code;
        this.description = errorDesc;
    }

    VerificationProcessorException(final String message, final int code) {
        this.message = message;
        this.code = code;
    }

    VerificationProcessorException() {
        super();
    }

    /**
     * Copies only the message, even from another VerificationProcessorException, so code stays 0
     * and description stays empty.
     */
    VerificationProcessorException(final Exception e) {
        this.message = e.getMessage();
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
