package pl.com.galmelix.xml.cerber.format.signing;

import java.net.URI;

import pl.com.galmelix.crypto.library.adapters.SigningAdapter2;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The Cerber format signer (not yet working: its issue fills it).
 */
public class CerberSigner extends SigningAdapter2 {

	public void signFile(URI source, URI target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
