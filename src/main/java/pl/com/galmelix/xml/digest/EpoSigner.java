package pl.com.galmelix.xml.digest;

import java.net.URI;

import pl.com.galmelix.crypto.library.adapters.SigningAdapter2;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The enveloped XML (ePO) signer (not yet working: its issue fills it).
 */
public class EpoSigner extends SigningAdapter2 {

	protected CertificateInfoWrapperFactory certificateInfoFactory;

	public void setCertificateInfoFactory(CertificateInfoWrapperFactory factory) {
		this.certificateInfoFactory = factory;
	}

	public void signFile(URI source, URI target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
