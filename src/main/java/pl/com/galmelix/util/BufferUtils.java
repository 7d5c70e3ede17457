package pl.com.galmelix.util;

/**
 * Byte-buffer helpers.
 */
public class BufferUtils {

	public static byte[] copy(byte[] buffer) {
		return buffer == null ? null : buffer.clone();
	}
}
