package pl.com.galmelix.crypto.common.utils;

import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * An output stream that feeds everything written to it into a message digest.
 */
public class MessageDigestOutputStream extends OutputStream {
	private final MessageDigest digest;

	public MessageDigestOutputStream(MessageDigest digest) {
		this.digest = digest;
	}

	public void write(int b) {
		digest.update((byte) b);
	}

	public void write(byte[] b, int off, int len) {
		digest.update(b, off, len);
	}
}
