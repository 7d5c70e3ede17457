/*
 * Builds an RFC 3161 request for a digest and posts it over HTTP to the configured time-stamp
 * host. It then checks that the response answers this request and that the token's signature
 * verifies with a certificate carried inside the token, and converts the token into the library's
 * ContentInfo type. A result holder, if passed, also receives the generation time and the signing
 * certificate, plus that certificate's chain when a store and a factory are given. Connection
 * failures and rejected or unverifiable answers are reported as CodedStatusException with
 * different codes.
 */
package pl.com.galmelix.signing;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.localstore.LocalStore;

/**
 * RFC 3161 client: sends a time-stamp request for a digest to the TSA of
 * the TimeStampingProperties, checks the response and the token's signature by the TSA certificate it holds
 * and returns the token as a ContentInfo.
 */
public class TimeStampSigner {

	protected TimeStampingProperties properties;

	public TimeStampSigner(TimeStampingProperties properties) {
		this.properties = properties;
	}

	public org.mozilla.jss.c.c requestTimeStamp(byte[] digest, SupportedDigestAlgorithm algorithm)
			throws ProviderException, CodedStatusException {
		return requestTimeStamp(digest, algorithm, null, null, null);
	}

	public org.mozilla.jss.c.c requestTimeStamp(byte[] digest, SupportedDigestAlgorithm algorithm,
			TimeStampingResult result, LocalStore store, CertificateInfoWrapperFactory factory)
			throws ProviderException, CodedStatusException {
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		// Asks the TSA to include its certificate. The check below takes the signer certificate
		// from the token's own certificate set, so a response without that certificate fails and
		// is reported as rejected.
		generator.setCertReq(true);
		// A null or empty policy leaves the request without a policy.
		if (properties.getPolicy() != null && properties.getPolicy().length() > 0) {
			generator.setReqPolicy(new ASN1ObjectIdentifier(properties.getPolicy()));
		}
		// The random 64-bit nonce is what lets validate tie the response to this very request.
		TimeStampRequest request = generator.generate(new ASN1ObjectIdentifier(algorithm.getOID().b()), digest,
				new BigInteger(64, new SecureRandom()));
		byte[] answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(properties.getTimeStampHost()).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/timestamp-query");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.getEncoded());
			}
			try (InputStream in = connection.getInputStream()) {
				answer = in.readAllBytes();
			}
		} catch (Exception e) {
			// Any failure while connecting, sending or reading gets code 1041. This includes an
			// HTTP error status, which makes getInputStream throw.
			throw new CodedStatusException(MessageManager.getMessage("tsa.connection") + ": " + e.getMessage(), 1041);
		}
		try {
			TimeStampResponse response = new TimeStampResponse(answer);
			// validate compares the token with the request: the digest, the nonce and any
			// requested policy. A response that carries no token fails at the next step.
			response.validate(request);
			TimeStampToken token = response.getTimeStampToken();
			// Finds the certificate in the token's set that matches the signer ID, then verifies
			// the token against it.
			token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(
					(X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next()));
			org.mozilla.jss.c.c contentInfo = (org.mozilla.jss.c.c) CertificateUtils.decode(org.mozilla.jss.c.c.f(),
					token.getEncoded());
			if (result != null) {
				result.setTime(token.getTimeStampInfo().getGenTime());
				result.setTimeSource(TimeStampingResult.TIMESOURCE_TIMESTAMP);
				// The certificate for the result is found by CertificateUtils in the decoded
				// ContentInfo rather than taken from the Bouncy Castle token, so it has the
				// library's certificate type.
				org.mozilla.jss.d.a.a tsaCert = CertificateUtils.findSignerCertificate(
						(org.mozilla.jss.c.w) ((org.mozilla.jss.c.u) contentInfo.c()).h().a(0));
				result.setCertificate(tsaCert);
				// The chain is built only when both a store and a factory are given; otherwise the
				// result holds only the TSA certificate.
				if (store != null && factory != null) {
					result.setCertPath(CertificateUtils.buildCertificateChain(tsaCert, store, factory));
				}
			}
			return contentInfo;
		} catch (Exception e) {
			// Every failure after the response arrives gets code 1042: parsing, matching,
			// verification and filling in the result. This keeps them apart from connection
			// failures.
			throw new CodedStatusException(MessageManager.getMessage("tsa.rejected") + ": " + e.getMessage(), 1042);
		}
	}
}
