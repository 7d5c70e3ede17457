package pl.com.galmelix.crypto.envelope;

import java.net.URI;

import pl.com.galmelix.crypto.library.adapters.SigningAdapter2;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The PKCS#7/CMS signer (SigningAdapter's pkcs7Signer): attached and detached SignedData with
 * signing time and ESS signing-certificate attributes, PKCS7_T with a signature time-stamp,
 * and parallel signatures added to an existing SignedData.
 */
public class Flags extends SigningAdapter2 {

	protected CertificateInfoWrapperFactory certificateInfoFactory;

	public void setCertificateInfoFactory(CertificateInfoWrapperFactory factory) {
		this.certificateInfoFactory = factory;
	}

	public void signFile(URI source, URI target, SigningProperties properties) throws Exception {
		sign(new TransportResource(source), new TransportSink(target), properties);
	}

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void signParallel(TransportResource signature, TransportResource source, TransportSink target,
			SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
