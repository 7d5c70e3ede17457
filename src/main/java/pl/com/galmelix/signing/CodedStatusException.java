/*
 * Checked exception that pairs a message with an integer code, and every public construction must
 * supply that code.
 */
package pl.com.galmelix.signing;

public class CodedStatusException extends Exception {
	private static final long serialVersionUID = -3782678832044781375L;

	private int code;
	
	public static int sequence;

	public int getCode() {
		return code;
	}

	public CodedStatusException(String message, int code) {
		super(message);
		this.code = code;
	}

}
