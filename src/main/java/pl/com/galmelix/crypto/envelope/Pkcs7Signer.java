package pl.com.galmelix.crypto.envelope;

import java.io.OutputStream;
import java.net.URI;
import java.util.Date;

import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.c.c;
import org.mozilla.jss.c.o;
import org.mozilla.jss.c.u;
import org.mozilla.jss.c.w;
import org.mozilla.jss.d.c.b;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.codec.EssCertId;
import pl.com.galmelix.codec.MultiTypeChoice;
import pl.com.galmelix.codec.SigningCertificate;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.adapters.SignerBase;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.signing.TimeStampSigner;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The PKCS#7/CMS signer (SigningAdapter's pkcs7Signer): attached and detached SignedData with
 * signing time and ESS signing-certificate attributes, PKCS7_T (and PAdES_T, SMIME_T) with a signature time-stamp,
 * and parallel signatures added to an existing SignedData.
 */
public class Pkcs7Signer extends SignerBase {

	/**
	 * Well-known OIDs: PKCS#9 content type, message digest and signing time, the ESS
	 * signing-certificate and time-stamp-token attributes, and rsaEncryption.
	 */
	static final String CONTENT_TYPE = "1.2.840.113549.1.9.3";
	static final String MESSAGE_DIGEST = "1.2.840.113549.1.9.4";
	static final String SIGNING_TIME = "1.2.840.113549.1.9.5";
	static final String SIGNING_CERTIFICATE = "1.2.840.113549.1.9.16.2.12";
	public static final String TIME_STAMP_TOKEN = "1.2.840.113549.1.9.16.2.14";
	static final String RSA = "1.2.840.113549.1.1.1";

	protected CertificateInfoWrapperFactory certificateInfoFactory;

	/** The eContentType: id-data, or the ELS record type for ElsSigner. */
	protected pb contentType = c.b;

	public void setCertificateInfoFactory(CertificateInfoWrapperFactory factory) {
		this.certificateInfoFactory = factory;
	}

	public void signFile(URI source, URI target, SigningProperties properties) throws Exception {
		sign(new TransportResource(source), new TransportSink(target), properties);
	}

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		sign(source, target, properties, properties.isDataAttach());
	}

	/** Signs attached or detached as given (PAdES and S/MIME detached, ELS attached), the caller's properties unchanged. */
	protected void sign(TransportResource source, TransportSink target, SigningProperties properties, boolean attach) throws Exception {
		// When detached the eContent is null and the data is represented only by the
		// message-digest attribute.
		c content = new c(contentType, attach ? new rb(source.readBytes()) : null);
		xb signers = new xb();
		signers.a(signerInfo(source, properties));
		xb certs = new xb();
		certs.a(new MultiTypeChoice(properties.getKeyCertInfo().getCertDecoded()));
		// Version 1, a single digest algorithm and the signer's certificate only.
		write(new u(new oc(1), set(new b(properties.getDigestAlgorithm().getOID())), content, certs, null, signers), target);
	}

	/** Adds a SignerInfo over the data of source (null: the content signature holds) to the SignedData of signature. */
	public void signParallel(TransportResource signature, TransportResource source, TransportSink target,
			SigningProperties properties) throws Exception {
		// Only the first SignedData parsed from the signature gets the new SignerInfo.
		u signedData = SignatureHelper.parseSignedData(signature.readBytes())[0].m();
		xb signers = signedData.h();
		// A null source means the data is the encapsulated content, which must then be present. A
		// detached signature fails here.
		signers.a(signerInfo(source != null ? source : new TransportResource(((rb) signedData.c().c()).a_3()), properties));
		xb certs = signedData.d() != null ? signedData.d() : new xb();
		certs.a(new MultiTypeChoice(properties.getKeyCertInfo().getCertDecoded()));
		xb digestAlgs = signedData.b();
		boolean listed = false;
		// The digest algorithm is added only when not already listed, so parallel signers with the
		// same algorithm leave no duplicates.
		for (int n = 0; n < digestAlgs.a_3(); n++) {
			listed |= ((b) digestAlgs.a(n)).a_3().equals(properties.getDigestAlgorithm().getOID());
		}
		if (!listed) {
			digestAlgs.a(new b(properties.getDigestAlgorithm().getOID()));
		}
		// The existing content, certificates and other signers are kept. Only the signer and
		// certificate lists grow.
		write(new u(new oc(1), digestAlgs, signedData.c(), certs, signedData.f(), signers), target);
	}

	private w signerInfo(TransportResource source, SigningProperties properties) throws Exception {
		KeyCertInfo kci = properties.getKeyCertInfo();
		org.mozilla.jss.d.a.a cert = kci.getCertDecoded();
		SupportedDigestAlgorithm alg = properties.getDigestAlgorithm();
		PublicProvider hasher = new PublicProvider();
		// The same instant goes into the signing-time attribute and the reported result time.
		Date now = new Date();
		xb attrs = new xb();
		attrs.a(attribute(CONTENT_TYPE, contentType));
		attrs.a(attribute(SIGNING_TIME, new hc(now)));
		attrs.a(attribute(MESSAGE_DIGEST, new rb(source.computeDigest(alg))));
		// The ESS certificate ID holds the SHA-1 hash of the signer certificate, independent of
		// the chosen digest algorithm.
		attrs.a(attribute(SIGNING_CERTIFICATE, new SigningCertificate(yb.of(new EssCertId(
				new rb(hasher.hashMessage(kci.getCert(), SupportedDigestAlgorithm.SHA1)))))));
		reportStart(1);
		// The signature covers the encoded signed attributes, hashed with alg and wrapped in a
		// DigestInfo. The data enters only through the message-digest attribute, so attribute
		// changes after this line invalidate the signature.
		byte[] signature = kci.getPrivateProvider().sign(
				CertificateUtils.digestInfo(hasher.hashMessage(i.a(attrs), alg), alg), kci);
		reportEnd(1);
		if (result != null) {
			result.setTime(now);
		}
		// The signature algorithm is always rsaEncryption, whatever key the provider holds.
		w signerInfo = new w(new oc(1), new o(cert.d().d(), cert.d().b()), new b(alg.getOID()), attrs,
				new b(new pb(RSA)), signature, null);
		if (properties.getSignatureType() == SignatureType.PKCS7_T || properties.getSignatureType() == SignatureType.PAdES_T
				|| properties.getSignatureType() == SignatureType.SMIME_T) {
			TimeStampingProperties tsp = properties.getTimeStampingProperties();
			TimeStampingResult tsResult = new TimeStampingResult();
			reportStart(0);
			// The time-stamp is requested over the hash of the signature value with the TSA's
			// digest algorithm. Pkcs7Verifier checks the imprint against that same value.
			c token = new TimeStampSigner(tsp).requestTimeStamp(hasher.hashMessage(signature, tsp.getDigestAlgorithm()),
					tsp.getDigestAlgorithm(), tsResult, properties.getLocalStore(), certificateInfoFactory);
			reportEnd(0);
			if (result != null) {
				result.setTimeStampingWrapper(tsResult);
			}
			// The token is an unsigned attribute, added after signing, so the signature does not
			// cover it.
			signerInfo.a(set(attribute(TIME_STAMP_TOKEN, token)));
		}
		return signerInfo;
	}

	private static org.mozilla.jss.c.a attribute(String oid, j value) {
		return new org.mozilla.jss.c.a(new pb(oid), set(value));
	}

	private static xb set(j value) {
		xb set = new xb();
		set.a(value);
		return set;
	}

	private void write(u signedData, TransportSink target) throws Exception {
		reportStart(2);
		try (OutputStream out = target.openStream()) {
			// The SignedData is written wrapped in a ContentInfo.
			new c(signedData).a(out);
		}
		reportEnd(2);
	}
}
