/*
 * Verifies one CMS SignerInfo with Bouncy Castle and records the outcome in the inherited result.
 * The signed data comes from the properties' buffer or the P7 data file, or is otherwise expected
 * to be attached. The SignerInfo is matched to Bouncy Castle's signer by its signature value. Its
 * signature, any time-stamp token and the revocation status are then checked, and the chain is
 * built when a LocalStore is set. Failures become a message and a code through fail and return
 * false, except a TransportException, which propagates.
 */
package pl.com.galmelix.crypto.envelope;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.c.c;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.adapters.VerifierBase;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.localstore.CaCertEntry;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.signing.CodedException;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.transport.TransportException;

/**
 * The PKCS#7/CMS verifier: checks each SignerInfo (digest, signature, signer certificate, time-stamp token)
 * and fills the VerifyingResultWrapper.
 */
public class Pkcs7Verifier extends VerifierBase {

	/**
	 * One provider instance is shared by every digest and signature check. Because it is passed
	 * explicitly, it does not need to be registered globally.
	 */
	private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();

	public boolean verify(w signerInfo) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		return verify(signerInfo, null);
	}

	public boolean verify(w signerInfo, org.mozilla.jss.d.a.a certificate) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		// reportStart(1) pairs with reportEnd(1), which is reached only when every check passes;
		// each early return skips it.
		reportStart(1);
		if (certificate == null) {
			certificate = CertificateUtils.findSignerCertificate(signerInfo);
		}
		// The buffer takes priority over the file. With neither, data is null and the CMS is
		// parsed as carrying its own content.
		byte[] data = properties.getSignedDataBuffer() != null ? properties.getSignedDataBuffer()
				: properties.getP7DataFileName() != null ? DataReader.readData(properties.getP7DataFileName()) : null;
		try {
			// Wraps signerInfo.m() in c and encodes it, which gives the DER that Bouncy Castle
			// parses as CMSSignedData.
			byte[] der = i.a(new c(signerInfo.m()));
			CMSSignedData cms = data == null ? new CMSSignedData(der) : new CMSSignedData(new CMSProcessableByteArray(data), der);
			SignerInformation signer = null;
			// Matches by signature value, and the last equal candidate wins. If none matches,
			// signer stays null, so the call below throws and the catch reports pkcs7.invalid with
			// code 1036.
			for (SignerInformation candidate : cms.getSignerInfos()) {
				if (CryptoUtils.arraysEqual(candidate.getSignature(), signerInfo.i())) {
					signer = candidate;
				}
			}
			// The signer certificate goes through its DER form into a JCA X509Certificate for the
			// verifier builder.
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(x509(i.a(certificate))))) {
				return fail(MessageManager.getMessage("pkcs7.invalid"), 1036);
			}
			// If there is no unsigned-attribute table, or no attribute with
			// Pkcs7Signer.TIME_STAMP_TOKEN, the time-stamp check is skipped.
			Attribute tst = signer.getUnsignedAttributes() == null ? null
					: signer.getUnsignedAttributes().get(new ASN1ObjectIdentifier(Pkcs7Signer.TIME_STAMP_TOKEN));
			if (tst != null) {
				// Only the first attribute value is checked. The imprint is compared against the
				// signer's signature bytes, which are what a signature time-stamp covers. A null
				// result means the imprint differed (code 1037); other exceptions from
				// checkTimeStamp fall through to the catch.
				TimeStampingResult timeStamp = checkTimeStamp(tst.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded(),
						signer.getSignature(), properties.getLocalStore(), certificateInfoWrapperFactory);
				if (timeStamp == null) {
					return fail(MessageManager.getMessage("tsa.imprint"), 1037);
				}
				result.setTimeStampingWrapper(timeStamp);
			}
			// Receives the time-stamp wrapper only when a token was present, and null otherwise. A
			// false result returns straight away without calling fail here.
			if (!checkRevocation(certificate, tst == null ? null : result.getTimeStampingWrapper(), null)) {
				return false;
			}
		} catch (TransportException e) {
			throw e; // lista CRL nie do pobrania: weryfikacja nie zakończona
		} catch (Exception e) {
			return fail(MessageManager.getMessage("pkcs7.invalid") + ": " + e.getMessage(), 1036);
		}
		// Built outside the try, so an exception thrown here propagates instead of becoming a 1036
		// failure.
		if (properties.getLocalStore() != null) {
			result.setCertPath(CertificateUtils.buildCertificateChain(certificate, properties.getLocalStore(),
					certificateInfoWrapperFactory));
		}
		reportEnd(1);
		return true;
	}

	/**
	 * Checks an RFC 3161 time-stamp token over the stamped data: its message imprint (null when it differs) and its
	 * signature by the TSA certificate it carries, or else by the one of the LocalStore (exception when wrong); with a
	 * LocalStore, the TSA certificate's chain is built against it as at signing (exception for an unknown TSA); gives its time.
	 */
	public static TimeStampingResult checkTimeStamp(byte[] der, byte[] data, LocalStore store, CertificateInfoWrapperFactory factory) throws Exception {
		// A malformed token throws here, before any check runs.
		TimeStampToken token = new TimeStampToken(new CMSSignedData(der));
		// The digest algorithm is the one named in the token's imprint: a SHA-256 OID gives a
		// SHA-256 digest of data. That digest is compared byte for byte with the stored digest.
		if (!CryptoUtils.arraysEqual(MessageDigest.getInstance(token.getTimeStampInfo().getMessageImprintAlgOID().getId(), BC).digest(data),
				token.getTimeStampInfo().getMessageImprintDigest())) {
			return null;
		}
		// A certificate carried in the token that matches the signer ID is preferred. The store is
		// scanned only when the token carries none.
		java.util.Collection<?> carried = token.getCertificates().getMatches(token.getSID());
		X509CertificateHolder tsa = carried.isEmpty() ? null : (X509CertificateHolder) carried.iterator().next();
		for (int k = 0; tsa == null && store != null && k < store.getElements().size(); k++) {
			X509CertificateHolder known = new X509CertificateHolder(i.a(((CaCertEntry) store.getElements().get(k)).getCertificate()));
			// A non-matching entry resets tsa to null, so the loop moves on; it stops at the first
			// match or at the end of the store.
			tsa = token.getSID().match(known) ? known : null;
		}
		if (tsa == null) {
			// Code 1035, with the issuer from the signer ID put into the message.
			throw new CryptoException(MessageFormat.format(MessageManager.getMessage("ls.ca.notfound.store"), token.getSID().getIssuer()), 1035);
		}
		// Throws rather than returning false when the token does not validate against tsa.
		token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(tsa));
		TimeStampingResult timeStamp = new TimeStampingResult();
		timeStamp.setTime(token.getTimeStampInfo().getGenTime());
		timeStamp.setTimeSource(TimeStampingResult.TIMESOURCE_TIMESTAMP);
		if (store != null) {
			// Decodes the TSA certificate again from its DER into the library's certificate type,
			// so its chain can be built against the store.
			timeStamp.setCertPath(CertificateUtils.buildCertificateChain((org.mozilla.jss.d.a.a) i.a(org.mozilla.jss.d.a.a.e(),
					tsa.getEncoded()), store, factory));
		}
		return timeStamp;
	}

	/**
	 * Keeps the message and code in the inherited fields and returns false, so callers can write
	 * return fail(...).
	 */
	private boolean fail(String message, int code) {
		failMessage = message;
		failCode = code;
		return false;
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		// Uses the platform's default X.509 certificate factory, not the Bouncy Castle provider
		// held above.
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}
}
