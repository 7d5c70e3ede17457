package pl.com.galmelix.crypto.common.utils;

/**
 * Error of a cryptographic operation, with the library's error code.
 */
public class CryptoException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public CryptoException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
