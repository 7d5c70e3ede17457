package pl.com.galmelix.transport;

/**
 * Error reading or writing a resource, with the library's error code.
 */
public class TransportException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public TransportException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
