/*
 * Checked exception with a message and a numeric code; the only constructor overwrites the default
 * of -1.
 */
package pl.com.galmelix.crypto.provider;

public class PasswordException extends Exception {
	private static final long serialVersionUID = 3801474182328684302L;

	public int getCode() {
		return code;
	}

	private int code = -1;
	
	public PasswordException(String message, int code) {
		super(message);
		this.code = code;
	}

}
