/*
 * Copies bytes from an array, a stream or a file into a local file, named by a URI's path or by a
 * File, creating or truncating the target. The URI variants report write errors as a
 * TransportException with code 1999; the File variants pass IOException through.
 */
package pl.com.galmelix.transport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Writes resources to local files, named by URI or File.
 */
public class DataWriter {

	public static void writeData(URI uri, byte[] data) throws TransportException {
		writeStream(uri, new ByteArrayInputStream(data));
	}

	public static void writeData(URI uri, File source) throws TransportException, IOException {
		try (InputStream in = new FileInputStream(source)) {
			writeStream(uri, in);
		}
	}

	public static void writeStream(URI uri, InputStream in) throws TransportException {
		// Only the path of the URI is used, so its scheme and host are ignored. The input stream
		// is not closed here; it stays with the caller.
		try (OutputStream out = new FileOutputStream(uri.getPath())) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new TransportException(e.getMessage(), 1999);
		}
	}

	public static void writeData(File file, byte[] data) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}

	public static void writeToFile(File file, byte[] data) throws IOException {
		writeData(file, data);
	}

	public static void writeToFile(File dest, File source) throws IOException {
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
			in.transferTo(out);
		}
	}
}
