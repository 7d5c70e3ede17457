/*
 * Holds a name and a library URI that are set in the constructor and only read back through
 * getters.
 */
package pl.com.galmelix.crypto.provider;

import java.net.URI;

public class HardwareProvider {
	private String name;
	private URI library;
	
	public HardwareProvider(String name, URI library) {
		super();
		this.name = name;
		this.library = library;
	}

	public URI getLibrary() {
		return library;
	}

	public String getName() {
		return name;
	}

	
}
