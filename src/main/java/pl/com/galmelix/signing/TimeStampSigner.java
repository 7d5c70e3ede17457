package pl.com.galmelix.signing;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.localstore.LocalStore;

/**
 * RFC 3161 client (also named signing.Signer): sends a time-stamp request for a digest to the TSA of
 * the TimeStampingProperties, checks the response and returns the token as a ContentInfo.
 */
public class TimeStampSigner {

	protected TimeStampingProperties properties;

	public TimeStampSigner(TimeStampingProperties properties) {
		this.properties = properties;
	}

	public org.mozilla.jss.c.c createRequest(byte[] digest, SupportedDigestAlgorithm algorithm)
			throws ProviderException, CodedStatusException {
		return requestTimeStamp(digest, algorithm, null, null, null);
	}

	public org.mozilla.jss.c.c requestTimeStamp(byte[] digest, SupportedDigestAlgorithm algorithm,
			TimeStampingResult result, LocalStore store, CertificateInfoWrapperFactory factory)
			throws ProviderException, CodedStatusException {
		throw new UnsupportedOperationException("not yet");
	}
}
