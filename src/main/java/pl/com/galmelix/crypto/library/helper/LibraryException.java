/*
 * Exception that carries a numeric code next to its message; the code defaults to zero.
 */
package pl.com.galmelix.crypto.library.helper;

public class LibraryException extends Exception {
	private static final long serialVersionUID = -4521141534417686562L;

	private int code = 0;

	public LibraryException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
        return code;
    }
}
