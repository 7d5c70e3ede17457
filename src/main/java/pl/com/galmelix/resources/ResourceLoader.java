package pl.com.galmelix.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Loads resources bundled with the library from the class path.
 */
public class ResourceLoader {

	public static byte[] load(String name) {
		try (InputStream in = ResourceLoader.class.getResourceAsStream(name)) {
			if (in == null)
				throw new IllegalStateException(name);
			return in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
