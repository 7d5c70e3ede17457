/*
 * Checked exception that pairs a message with an integer code.
 */
package pl.com.galmelix.signing;

public class CodedException extends Exception {
	private static final long serialVersionUID = 505042438042902623L;
	
	/**
	 * Stays -1 when the package-private no-argument constructor is used.
	 */
	private int code = -1;
	
	CodedException() {
	}
	
	public CodedException(String message, int code) {
		super(message);
		this.code = code;
	}
	
	public int getCode() {
		return this.code;
	}

}
