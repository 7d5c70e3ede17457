/*
 * Reads key and certificate entries from file-based keystores at the given URIs through a new
 * FileKeyStoreProvider per call.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;

public class KeyCertInfoReader {
	
	public static KeyCertInfo[] readKeyCertInfos(final URI[] sourceUris) throws ProviderException{
		final FileKeyStoreProvider p = new FileKeyStoreProvider();
		p.setSourceUris(sourceUris);
		// Enumeration has to run after the URIs are set and before getKeyCertInfos returns its
		// result.
		p.enumerateTokens();
		
		return p.getKeyCertInfos();
	}
}
