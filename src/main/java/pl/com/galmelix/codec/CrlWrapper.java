package pl.com.galmelix.codec;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;

public class CrlWrapper extends X509CRL {

	X509CRL delegate;
	
	private static CertificateFactory certFactory;
	private String crlNumber;
	
	private static final String[] strings;
	
	public static CrlWrapper parse(byte[] encoded)
			throws CRLException, CertificateException,
			InvalidBERException {
		
		CertificateFactory factory = certFactory;
		if (!CertificateUtils.strictMode || factory == null) {
			if (factory == null) {
				factory = CertificateFactory.getInstance(strings[0]);
				certFactory = factory;
			}
		} else {
			certFactory = factory;
		}
		CrlWrapper crl = new CrlWrapper();
		
		crl.delegate = (X509CRL) certFactory
				.generateCRL(new ByteArrayInputStream(encoded));
		
		byte[] crlExt = crl.delegate
				.getExtensionValue(strings[1]);
		
		
		if (crlExt != null) {
			rb octet = (rb) CertificateUtils.decode(rb.d(), crlExt);
			
			oc number = (oc) CertificateUtils.decode(oc.d(), octet.a_3());
			
			crl.crlNumber = number.toString();
		}
		
		return crl;
	}
	
	public String getIssuerName()
			throws InvalidBERException {
		byte[] name = delegate.getIssuerX500Principal().getEncoded();
		
		org.mozilla.jss.d.c.l issuer = (org.mozilla.jss.d.c.l)
				org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.c.l.m(), name);
		
		return issuer.c();
	}
	
	@Override
	public byte[] getEncoded() throws CRLException {
		return delegate.getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CRLException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		delegate.verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CRLException,
			NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		delegate.verify(key, sigProvider);
	}

	@Override
	public int getVersion() {
		return delegate.getVersion();
	}

	@Override
	public Principal getIssuerDN() {
		return delegate.getIssuerDN();
	}

	@Override
	public Date getThisUpdate() {
		return delegate.getThisUpdate();
	}

	@Override
	public Date getNextUpdate() {
		return delegate.getNextUpdate();
	}

	@Override
	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		return delegate.getRevokedCertificate(serialNumber);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Set getRevokedCertificates() {
		return delegate.getRevokedCertificates();
	}

	@Override
	public byte[] getTBSCertList() throws CRLException {
		return delegate.getTBSCertList();
	}

	@Override
	public byte[] getSignature() {
		return delegate.getSignature();
	}

	@Override
	public String getSigAlgName() {
		return delegate.getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return delegate.getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return delegate.getSigAlgParams();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public boolean isRevoked(Certificate cert) {
		return delegate.isRevoked(cert);
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return delegate.hasUnsupportedCriticalExtension();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Set getCriticalExtensionOIDs() {
		return delegate.getCriticalExtensionOIDs();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Set getNonCriticalExtensionOIDs() {
		return delegate.getNonCriticalExtensionOIDs();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return delegate.getExtensionValue(oid);
	}
	public String getCrlNumber() {
		return crlNumber;
	}

	// XOR-decodes a string constant stored encoded; the first character is always processed
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 125;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 126;
					break;
				default:
					mask = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	static {
		String[] k = new String[2];
		k[0] = decodeString("%t\u000bNB");
		k[1] = decodeString("Ot\u000bPIDt\u000cN");
        
        strings = k;
        certFactory = null;

	}
}
