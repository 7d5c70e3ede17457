package pl.com.galmelix.util;

/**
 * Hex dump of bytes, two upper-case digits each, joined by a separator.
 */
public class BytesFormatter {

	public static String formatBytes(byte[] bytes, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		return sb.toString();
	}
}
