/*
 * Reads the whole content of a URI into memory: over an HTTP connection for the http and https
 * schemes, and from the file at the URI's path for any other scheme or none. The static block runs
 * once, when the class loads, so proxy credentials set after that are not used. Connections are
 * opened with no extra settings, so the JDK defaults for proxies, redirects and timeouts apply.
 */
package pl.com.galmelix.transport;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URI;

/**
 * Reads resources named by URI: local files and HTTP(S) addresses.
 */
public class DataReader {

	static {
		// a proxy that asks for credentials gets those of the standard proxy properties
		String user = System.getProperty("http.proxyUser");
		// Both properties must be set. With only one of them, no default Authenticator is
		// installed, and any one installed earlier stays in place.
		String password = System.getProperty("http.proxyPassword");
		if (user != null && password != null)
			Authenticator.setDefault(new CredentialsAuthenticator(user, password));
	}

	public static byte[] readData(URI uri) throws TransportException {
		try {
			InputStream in;
			// Any URI that is not HTTP, whether file:, relative or without a scheme, is read from
			// its local path.
			if (isRemote(uri)) {
				in = openConnection(uri).getInputStream();
			} else {
				in = new FileInputStream(uri.getPath());
			}
			try {
				return readData(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// I/O failures become a TransportException carrying the message and code 1999.
			throw new TransportException(e.getMessage(), 1999);
		}
	}

	public static byte[] readData(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	public static byte[] readFromFile(String fileName) throws IOException {
		try (InputStream in = new FileInputStream(fileName)) {
			return readData(in);
		}
	}

	public static HttpURLConnection openConnection(URI uri) throws IOException, TransportException {
		return (HttpURLConnection) uri.toURL().openConnection();
	}

	static boolean isRemote(URI uri) {
		String scheme = uri.getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}
}
