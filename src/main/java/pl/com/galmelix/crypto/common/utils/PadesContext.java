package pl.com.galmelix.crypto.common.utils;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.transport.TransportException;

/**
 * A PDF document opened for its signature fields: their names and the CMS in each /Contents
 * (not yet working: the PAdES issue fills it).
 */
public class PadesContext {

	public PadesContext(URI document) throws TransportException, IOException {
		throw new UnsupportedOperationException("not yet");
	}

	public PadesContext(byte[] document) throws IOException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<String> getSignatureNames() {
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getSignatureContents(String name) {
		throw new UnsupportedOperationException("not yet");
	}

	public void close() throws IOException {
		throw new UnsupportedOperationException("not yet");
	}
}
