package pl.com.galmelix.transport;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

/**
 * Destination of a result: a file named by URI, or bytes kept in memory.
 */
public class TransportSink {
	private URI uri;
	private ByteArrayOutputStream buffer;

	public TransportSink() {
	}

	public TransportSink(URI uri) {
		this.uri = uri;
	}

	public boolean isUriSet() {
		return uri != null;
	}

	public URI getUri() {
		return uri;
	}

	public OutputStream openStream() throws IOException {
		if (uri != null)
			return new FileOutputStream(uri.getPath());
		buffer = new ByteArrayOutputStream();
		return buffer;
	}

	public byte[] getBytes() {
		return buffer == null ? null : buffer.toByteArray();
	}
}
