package pl.com.galmelix.crypto.library.adapters;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.codec.CrlWrapper;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.DebugLog;
import pl.com.galmelix.crypto.library.interfaces.SignatureActionListener;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.signing.ChainCollector;

/**
 * The base of the format verifiers that VerifyingAdapter runs (SignatureVerifier, Pkcs7Verifier): holds the
 * properties for signature verification, a {@link VerifyingResultWrapper},
 * a {@link CryptoProvider} and an optional action listener.
 */
public class VerifierBase {
	
	protected VerifyingResultWrapper result = null;
	
	protected CryptoProvider cryptoProvider;
	
	protected VerifyingProperties properties;
	
	protected String algorithm = "";
	
	protected int index = -1;

	protected CertificateInfoWrapperFactory certificateInfoWrapperFactory = new CertificateInfoWrapperFactory();

	protected String failMessage = "";

	protected int failCode = -1;

	
	private SignatureActionListener listener = null;

	protected void setAlgorithmAndIndex(String algorithm, int index) {
		this.index = index;
		this.algorithm = algorithm;
	}
	
	public void setResultWrapper(VerifyingResultWrapper result) {
		this.result = result;
	}
	
	public void addActionListener(SignatureActionListener listener) {
		this.listener = listener;
	}
	
	protected void reportStart(int operationId){
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onStarted(operationId);
	}
	
	protected void reportEnd(int operationId){
		if(LibraryAdapter.debugMode && this.listener != null || this.listener != null)
			this.listener.onFinished(operationId);
	}

	public void setProperties(VerifyingProperties properties) {
		this.properties = properties;
	}
	
	public void setCryptoProvider(CryptoProvider cryptoProvider) {
		this.cryptoProvider = cryptoProvider;
	}
	
	public void setCertificateInfoWrapperFactory(CertificateInfoWrapperFactory factory) {
		this.certificateInfoWrapperFactory = factory;
	}

	public String getFailMessage() {
		return this.failMessage;
	}

	public int getFailCode() {
		return this.failCode;
	}

	protected String getAlgorithm() {
		return this.algorithm;
	}
	
	protected int getIndex() {
		return this.index;
	}

	/**
	 * The signer's certificate against its issuer's CRL: the one in values (a store made from the signature's own
	 * revocation values), else, with isVerifyOnCRL, the one of the issuer's LocalStore entry, else those at the
	 * certificate's CRL distribution points. False, with the reason, when it was revoked before the time-stamp's
	 * time (timeStamp), else before the verifying date; true as before when no CRL is given.
	 */
	protected boolean checkRevocation(org.mozilla.jss.d.a.a certificate, TimeStampingResult timeStamp, LocalStore values) throws Exception {
		X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(org.mozilla.jss.asn1.i.a(certificate)));
		ChainCollector collector = new ChainCollector(properties, cryptoProvider, null, null);
		byte[] crl = crlOf(certificate, values);
		if (crl == null && properties.isVerifyOnCRL()) {
			crl = crlOf(certificate, properties.getLocalStore());
			if (crl == null) {
				collector.addCrls(x);
			}
		}
		Date at = timeStamp != null ? timeStamp.getTime() : properties.getVerifyingDate() != null ? properties.getVerifyingDate() : new Date();
		for (CrlWrapper c : crl != null ? List.of(CrlWrapper.parse(crl)) : collector.getCrls()) {
			DebugLog.log(CertificateUtils.describeCrl(c));
			X509CRLEntry entry = c.getRevokedCertificate(x);
			if (entry != null && entry.getRevocationDate().before(at)) {
				failMessage = MessageManager.getMessage("crl.revoked") + CertificateUtils.getRevocationReason(entry);
				failCode = 1040;
				return false;
			}
		}
		return true;
	}

	private static byte[] crlOf(org.mozilla.jss.d.a.a certificate, LocalStore store) throws Exception {
		try {
			return store == null ? null : store.getCACert(certificate).getCrl();
		} catch (CryptoException e) {
			return null; // wystawcy nie ma w magazynie
		}
	}

}
