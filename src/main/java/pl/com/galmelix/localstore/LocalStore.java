package pl.com.galmelix.localstore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.d.a.f;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.codec.AuthorityKeyIdentifier;
import pl.com.galmelix.codec.CrlWrapper;
import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;
import pl.com.galmelix.crypto.provider.interfaces.IQualifyingCertificate;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.signing.CodedException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.elements.UnsignedProperties;
import pl.com.galmelix.xml.xades.CertificateValues;
import pl.com.galmelix.xml.xades.CompleteCertificateRefs;
import pl.com.galmelix.xml.xades.EncodedCert;
import pl.com.galmelix.xml.xades.EncodedValue;
import pl.com.galmelix.xml.xades.RevocationEntry;
import pl.com.galmelix.xml.xades.RevocationInfo;
import pl.com.galmelix.xml.xades.RevocationValueList;
import pl.com.galmelix.xml.xades.RevocationValues;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.elements.X509Data;
import pl.com.galmelix.xml.model.entries.TimeStampValidationData;
import pl.com.galmelix.xml.types.EncodedCertValue;

public class LocalStore implements IQualifyingCertificate {
	public static final String ROOT_ELEMENT;

	private Vector elements = new Vector();
	private static ResourceBundle bundle;

	private byte[] prodHash = null;

	private byte[] testHash = null;

	private static SupportedDigestAlgorithm digest;

	private boolean discStore = true;

	private static final String[] strings;

	public boolean isDiscStore() {
		return discStore;
	}

	public void setDiscStore(boolean discStore) {
		this.discStore = discStore;
	}

	public LocalStore() {
		this.prodHash = CryptoUtils.hexToBytes(bundle.getString(strings[1]));
		this.testHash = CryptoUtils.hexToBytes(bundle.getString(strings[0]));

		setDiscStore(true);
	}

	public Vector getElements() {
		return elements;
	}

	public void setElements(Vector elements) {
		this.elements = elements;
	}

	public void addCACert(CaCertEntry caEntry) {
		for (int i = 0; i < elements.size(); i++) {
			CaCertEntry entry = (CaCertEntry) elements.get(i);

			boolean sameEntry = entry.getName().equalsIgnoreCase(caEntry.getName());

			if (sameEntry) {
				sameEntry = CryptoUtils.arraysEqual(entry.getKeyIdentifier(), caEntry.getKeyIdentifier());
			}

			if (sameEntry)
				return;
		}

		// entries matching one of the configured values are enabled
		if (CryptoUtils.arraysEqual(caEntry.getKeyIdentifier(), prodHash)
				|| CryptoUtils.arraysEqual(caEntry.getKeyIdentifier(), testHash)) {
			caEntry.setEnabled(true);
		}
		elements.add(caEntry);
	}

	public void addCACert(byte[] rawData, String url, ArrayList<String> extensionsCrlUrl) throws Exception {
		CaCertEntry caEntry = CaCertEntry.create(rawData, url, extensionsCrlUrl);
		addCACert(caEntry);
	}

	public void addCACert(byte[] rawData, String url) throws Exception {
		CaCertEntry caEntry = CaCertEntry.create(rawData, url, null);
		addCACert(caEntry);
	}

	public void addCACert(byte[] encodedCertificate, byte[] encodedCrl)
			throws CRLException, CertificateException, InvalidBERException, ProviderException {
		CaCertEntry caEntry = CaCertEntry.create(encodedCertificate, encodedCrl);
		addCACert(caEntry);
	}

	public void addCACert(org.mozilla.jss.d.a.a pCert, byte[] encodedCrl)
			throws CertificateException, CRLException, InvalidBERException, ProviderException {
		CaCertEntry caEntry = CaCertEntry.create(pCert, encodedCrl);
		addCACert(caEntry);
	}

	public CaCertEntry getCACert(String entryName, byte[] keyIdentifier) throws NoSuchFieldException {
		CaCertEntry elem;
		for (int i = 0; i < elements.size(); i++) {
			elem = (CaCertEntry) elements.get(i);
			if (elem.getName().equalsIgnoreCase(entryName)) {
				if (CryptoUtils.arraysEqual(elem.getKeyIdentifier(), keyIdentifier)) {
					return elem;
				}
			}
		}
		if (isDiscStore())
			throw new NoSuchFieldException(
					MessageFormat.format(MessageManager.getMessage(strings[7]), entryName));
		throw new NoSuchFieldException(MessageFormat.format(
				MessageManager.getMessage(strings[6]), entryName));
	}

	public CaCertEntry getCACert(org.mozilla.jss.d.a.a pCert) throws InvalidBERException,
			CryptoException {
		CaCertEntry elem;
		String entryName = pCert.d().d().b();
		f authorityKeyExtension = null;
		byte[] keyIdentifier = null;

		authorityKeyExtension = pCert.d().b(new pb(strings[8]));
		if (authorityKeyExtension != null) {
			AuthorityKeyIdentifier authorityKey = (AuthorityKeyIdentifier) i.a(AuthorityKeyIdentifier.getDecoder(), authorityKeyExtension.c().a_3());
			if (authorityKey.getKeyIdentifier() != null)
				keyIdentifier = authorityKey.getKeyIdentifier().a_3();
		}
		for (int i = 0; i < elements.size(); i++) {
			elem = (CaCertEntry) elements.get(i);
			if (keyIdentifier == null) {
				if (elem.getName().equalsIgnoreCase(entryName))
					return elem;
			} else {
				if (CryptoUtils.arraysEqual(elem.getKeyIdentifier(), keyIdentifier))
					return elem;
			}
		}
		if (isDiscStore())
			throw new CryptoException(MessageFormat.format(
					MessageManager.getMessage(strings[7]), entryName), 1036);
		throw new CryptoException(MessageFormat.format(
				MessageManager.getMessage(strings[6]), entryName), 1037);
	}

	public static byte[] getCRLFromRevocationValues(RevocationInfo revInfo,
			RevocationValues revValues, CryptoProvider cryptoProvider) throws ProviderException,
			NoSuchFieldException {
		for (int i = 0; i < revInfo.getRefList().getEntries().size(); i++) {

			RevocationEntry revInfoEntry = (RevocationEntry) revInfo.getRefList().getEntries().get(i);
			if (revInfoEntry.getDigest() == null) {
				throw new NoSuchFieldException(
						MessageManager.getMessage(strings[2]));
			}
			RevocationValueList rvlist = revValues.getValueList();
			for (int j = 0; j < rvlist.getValues().size(); j++) {

				EncodedValue ev = (EncodedValue) rvlist.getValues().get(j);
				byte[] base64hash = cryptoProvider.b64ToBin(revInfoEntry.getDigest().getDigestValue().getValue());
				SupportedDigestAlgorithm supportedDigestAlgorithm = SupportedDigestAlgorithm
						.getFromXMLDSIGConstant(revInfoEntry.getDigest().getDigestMethod().getValue());
				byte[] revValue = cryptoProvider.b64ToBin(ev.getValue());
				byte[] calculatedHash = cryptoProvider.hashMessage(revValue,
						supportedDigestAlgorithm);
				if (CryptoUtils.arraysEqual(calculatedHash, base64hash))
					return revValue;
			}
		}
		throw new NoSuchFieldException(MessageManager.getMessage(strings[3]));
	}

	public static byte[] getCRLFromRevocationValues(RevocationValues revValues,
			org.mozilla.jss.d.a.a issuer, CryptoProvider cryptoProvider) {
		if (revValues == null)
			return null;
		RevocationValueList rvlist = revValues.getValueList();
		try {
			String issuerName = issuer.d().g().c();
			for (int i = 0; i < rvlist.getValues().size(); i++) {
				EncodedValue ev = (EncodedValue) rvlist.getValues().get(i);
				byte[] crlvalue = cryptoProvider.b64ToBin(ev.getValue());
				if (CrlWrapper.parse(crlvalue).getIssuerName().equals(issuerName))
					return crlvalue;
			}
			return null;
		} catch (Exception e1) {
			return null;
		}
	}

	public static LocalStore prepareLocalStore(QualifyingProperties qualifyingProperties, X509Data x509Data,
			CryptoProvider cp, byte[] sigBytes) throws ProviderException, InvalidBERException,
			CertificateException, CRLException, NoSuchFieldException, CodedException, IOException {
		LocalStore caStore = new LocalStore();
		caStore.setDiscStore(false);
		UnsignedProperties unsignedProperties = qualifyingProperties.getUnsignedProperties();
		if (unsignedProperties == null) {
			throw new NoSuchFieldException(
					MessageManager.getMessage(strings[4]));
		}
		UnsignedSignatureProperties unsignedSignatureProperties = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties();
		if (unsignedSignatureProperties == null)
			return caStore;
		if (unsignedSignatureProperties.getTimeStampValidationData() != null) {
			ArrayList validationDataList = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getTimeStampValidationData();
			for (int idx = 0; idx < validationDataList.size(); idx++) {
				try {
					TimeStampValidationData validationData = (TimeStampValidationData) validationDataList.get(idx);
					RevocationValues revValues = null;
					if (validationData.getRevocationValues() != null)
						revValues = validationData.getRevocationValues();
					CertificateValues certificateValues = validationData.getCertificateValues();
					if (certificateValues == null)
						continue;
					if (validationData.getCertificateValues().getEncodedCerts() == null)
						continue;
					for (int j = 0; j < validationData.getCertificateValues().getEncodedCerts().size(); j++) {
						EncodedCert encodedCert = (EncodedCert) validationData.getCertificateValues().getEncodedCerts()
								.get(j);
						byte[] rawDataCertificate = cp.b64ToBin(encodedCert.getValue());
						cp.hashMessage(rawDataCertificate, digest);
						byte[] crl = getCRLFromRevocationValues(revValues,
								(org.mozilla.jss.d.a.a) org.mozilla.jss.d.a.a.e()
										.a(new ByteArrayInputStream(rawDataCertificate)),
								cp);
						if (crl != null) {
							caStore.addCACert(rawDataCertificate, crl);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		CompleteCertificateRefs certificateRefs = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCompleteCertificateRefs();
		if (certificateRefs == null) {
			CertificateValues certificateValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCertificateValues();
			RevocationValues rValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRevocationValues();
			if (certificateValues != null && rValues != null) {
				for (int p = 0; p < certificateValues.getEncodedCerts().size(); p++) {
					EncodedCert encodedCert = (EncodedCert) certificateValues.getEncodedCerts().get(p);
					byte[] rawDataCertificate = cp.b64ToBin(encodedCert.getValue());
					cp.hashMessage(rawDataCertificate, digest);
					byte[] crl = getCRLFromRevocationValues(rValues,
							(org.mozilla.jss.d.a.a) org.mozilla.jss.d.a.a.e()
									.a(new ByteArrayInputStream(rawDataCertificate)),
							cp);
					if (crl != null) {
						caStore.addCACert(rawDataCertificate, crl);
					}
				}
			}
			return caStore;
		}
		if (certificateRefs.getEntries() != null) {
			ArrayList certEntryData = new ArrayList();
			ArrayList certEntryHashData = new ArrayList();
			CertificateValues certificateValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getCertificateValues();
			if (certificateValues != null)
				for (int p = 0; p < certificateValues.getEncodedCerts().size(); p++) {

					EncodedCert encodedCert = (EncodedCert) certificateValues.getEncodedCerts().get(p);
					byte[] rawDataCertificate = cp.b64ToBin(encodedCert.getValue());
					byte[] certEntryHashDataCertificate = cp.hashMessage(rawDataCertificate,
							digest);
					certEntryData.add(rawDataCertificate);
					certEntryHashData.add(certEntryHashDataCertificate);
				}
			if (x509Data != null && x509Data.getCertificates() != null) {
				byte[] sigBase64DataHash = null;
				if (sigBytes != null) {
					sigBase64DataHash = cp.hashMessage(sigBytes, digest);
				}
				for (int certIndex = 0; certIndex < x509Data.getCertificates().size(); certIndex++) {
					EncodedCertValue encodedCertValue = (EncodedCertValue) x509Data.getCertificates().get(certIndex);
					byte[] rawDataCertificate = cp.b64ToBin(encodedCertValue.getValue());
					byte[] certEntryHashDataCertificate = cp.hashMessage(rawDataCertificate,
							digest);
					// the certificate matching the given signature data is skipped
					boolean matchesSignature = CryptoUtils.arraysEqual(sigBase64DataHash, certEntryHashDataCertificate);
					if (!matchesSignature && !certEntryHashData.contains(certEntryHashDataCertificate)) {
						certEntryData.add(rawDataCertificate);
						certEntryHashData.add(certEntryHashDataCertificate);
					}
				}
			}

			RevocationInfo revInfo = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRevocationInfo();
			for (int certIndex = 0; certIndex < certEntryHashData.size(); certIndex++) {
				byte[] encodedCertificate = (byte[]) certEntryData.get(certIndex);
				org.mozilla.jss.d.a.a certificate = (org.mozilla.jss.d.a.a) i.a(org.mozilla.jss.d.a.a.e(),
						encodedCertificate);
				if (revInfo != null) {
					RevocationValues rValues = qualifyingProperties.getUnsignedProperties().getUnsignedSignatureProperties().getRevocationValues();
					if (rValues != null) {
						byte[] crl = getCRLFromRevocationValues(rValues,
								certificate, cp);
						if (crl != null)
							caStore.addCACert(certificate, crl);
					}
				}
			}
			return caStore;
		}

		return caStore;
	}

	public byte[] toXML(String charset) throws Exception {
		XmlWriter writer = new XmlWriter("", charset);
		writer.startElement(ROOT_ELEMENT, true);
		CaCertEntry elem;
		for (int i = 0; i < elements.size(); i++) {
			elem = (CaCertEntry) elements.get(i);
			writer.write(elem.toXML(charset));
		}
		writer.endElement(ROOT_ELEMENT);
		return writer.toByteArray();
	}

	public static LocalStore decode(Node node) throws Exception {
		LocalStore store = new LocalStore();
		NodeList nodeList = node.getChildNodes();

		String nodeName;

		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode;
			nodeName = nodeList.item(i).getLocalName();
			if (nodeName == null)
				continue;
			childNode = nodeList.item(i);
			nodeName = childNode.getLocalName();
			if (nodeName.equals(strings[5])) {
				childNode = nodeList.item(i);
				store.addCACert(CaCertEntry.create(childNode));
			}
		}
		return store;
	}

	// first decoding step of the string constants: single characters are xor-ed with 13
	private static char[] toXorChars(String _chars) {
		char[] fc = _chars.toCharArray();
		int length;
		do {
			length = fc.length;
			if (length >= 2)
				return fc;
		} while (length == 0);
		fc[0] = (char) (fc[0] ^ 13);
		return fc;
	}

	// second decoding step of the string constants: repeating five-value xor key
	private static String xorToString(char[] _chars) {
		int i = 0;
		int j = _chars.length;

		char[] fc = _chars;
		do {
			char c1 = fc[i];
			int xor = 0;
			switch (i % 5) {
			case 0:
				xor = 99;
				break;
			case 1:
				xor = 91;
				break;
			case 2:
				xor = 8;
				break;
			case 3:
				xor = 86;
				break;
			default:
				xor = 13;
				break;
			}
			fc[i] = (char) (c1 ^ xor);
			i++;
		} while (i < j);
		return new String(fc).intern();
	}

	static {
		ROOT_ELEMENT = xorToString(toXorChars("/4k7a0/g$h"));
		String[] _strings = { xorToString(toXorChars("\u00114g\"#\u0008>qxy\u0006(|")),
				xorToString(toXorChars("\u00114g\"#\u0008>qx}\u00114l#n\u00172g8")),
				xorToString(toXorChars("\u000f(&5\u007f\u000f)m0#\r4l?j\u0006(|")),
				xorToString(toXorChars("\u000f(&5\u007f\u000fuf9y\u00054}8i")),
				xorToString(toXorChars("\u000f(&#c\u00102o8h\u0007ue?~\u00102f1")),
				xorToString(toXorChars(" \u001aK3\u007f\u00172n?n\u0002/m")),
				xorToString(toXorChars("\u000f(&5lM5g\"k\u000c.f2#\u00102o8l\u0017.z3")),
				xorToString(toXorChars("\u000f(&5lM5g\"k\u000c.f2#\u0010/g$h")),
				xorToString(toXorChars("Qu=x?Zu;c")) };
		strings = _strings;
		bundle = ResourceBundle.getBundle(xorToString(toXorChars("\u00137&5b\u000euo7a\u000e>d?uM7g5l\u000f(|9\u007f\u0006ud9n\u00027{\"b\u0011>")));
		digest = SupportedDigestAlgorithm.SHA1;
	}

	public static int switchFlag;

	/** A certificate is qualified when its chain in this store ends at a qualified root. */
	public boolean isQualifyingCertificicate(KeyCertInfo kci) throws NoSuchFieldException, InvalidBERException {
		try {
			return CertificateUtils.isChainQualified(kci.getCertDecoded(), this);
		} catch (CryptoException e) {
			return false;
		}
	}
}
