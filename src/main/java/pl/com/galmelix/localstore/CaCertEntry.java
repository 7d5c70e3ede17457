/*
 * Holds one CA certificate for a local store, together with its encoded bytes, an optional CRL,
 * the URL it came from and an enabled flag, and turns it into an XML element and back. Every
 * factory goes through the private constructor, which parses the DER bytes twice: once into the
 * library's own certificate type and once through the standard X.509 factory to get the key
 * identifier. The XML form keeps the flag, the URL and the CRL as attributes and the certificate
 * as Base64 text. create(Node) therefore restores everything toXML wrote, but not the CRL URL
 * list.
 */
package pl.com.galmelix.localstore;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.mozilla.jss.asn1.InvalidBERException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlWriter;

/**
 * One CA certificate of a LocalStore: the certificate, its subject name (matched with the issuer
 * names of the certificates it issued), its key identifier (matched with their AuthorityKeyIdentifier),
 * where it came from and its CRL; enabled (qualified) when the store takes it for a qualified root.
 */
public class CaCertEntry {
	static final String ELEMENT = "CACertificate";
	private org.mozilla.jss.d.a.a certificate;
	private byte[] encoded, crl, keyId;
	private String name, url;
	private ArrayList<String> crlUrls;
	private boolean enabled;

	private CaCertEntry(byte[] cert, byte[] crl) throws Exception {
		this.certificate = (org.mozilla.jss.d.a.a) org.mozilla.jss.asn1.i.a(org.mozilla.jss.d.a.a.e(), cert);
		this.encoded = cert;
		this.crl = crl;
		this.name = certificate.d().g().b();
		X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(cert));
		// getExtensionValue returns the extension wrapped in an outer OCTET STRING, so it takes
		// two unwrapping steps to reach the raw identifier bytes. When the certificate has no such
		// extension, Bouncy Castle computes the identifier from the public key.
		byte[] ski = x.getExtensionValue("2.5.29.14");
		this.keyId = ski != null ? ASN1OctetString.getInstance(ASN1OctetString.getInstance(ski).getOctets()).getOctets()
				: new JcaX509ExtensionUtils().createSubjectKeyIdentifier(x.getPublicKey()).getKeyIdentifier();
	}

	/**
	 * For certificates fetched from a URL: no CRL is attached, and the CRL URL list is kept as
	 * given, even when it is null.
	 */
	public static CaCertEntry create(byte[] cert, String url, ArrayList<String> crlUrls) throws Exception {
		CaCertEntry entry = new CaCertEntry(cert, null);
		entry.url = url;
		entry.crlUrls = crlUrls;
		return entry;
	}

	/**
	 * Lets InvalidBERException through unchanged, so callers can still tell malformed encodings
	 * apart. Any other failure, such as a certificate factory error, is wrapped in an unchecked
	 * IllegalArgumentException.
	 */
	public static CaCertEntry create(byte[] cert, byte[] crl) throws InvalidBERException {
		try {
			return new CaCertEntry(cert, crl);
		} catch (InvalidBERException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static CaCertEntry create(org.mozilla.jss.d.a.a cert, byte[] crl) throws InvalidBERException {
		return create(org.mozilla.jss.asn1.i.a(cert), crl);
	}

	/** Reads an entry written by toXML. */
	public static CaCertEntry create(Node node) throws Exception {
		Element e = (Element) node;
		Base64.Decoder b64 = Base64.getMimeDecoder();
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// text that the writer has wrapped or indented still decodes. The plainly encoded crl
		// attribute also decodes with it.
		CaCertEntry entry = create(b64.decode(e.getTextContent().trim()), e.hasAttribute("url") ? e.getAttribute("url") : null, null);
		entry.crl = e.hasAttribute("crl") ? b64.decode(e.getAttribute("crl")) : null;
		// When the enabled attribute is missing, getAttribute gives an empty string, and
		// parseBoolean reads that as false.
		entry.enabled = Boolean.parseBoolean(e.getAttribute("enabled"));
		return entry;
	}

	public byte[] toXML(String charset) {
		XmlWriter writer = new XmlWriter("\t", charset);
		writer.startElement(ELEMENT);
		writer.writeAttribute("enabled", String.valueOf(enabled));
		if (url != null)
			writer.writeAttribute("url", url);
		if (crl != null)
			writer.writeAttribute("crl", Base64.getEncoder().encodeToString(crl));
		writer.write(false);
		// The certificate is written from the bytes kept at creation, not re-encoded, so the
		// stored text matches exactly what was read.
		writer.writeText(Base64.getEncoder().encodeToString(encoded));
		writer.endElement(ELEMENT);
		return writer.toByteArray();
	}

	public String getName() {
		return name;
	}

	/** The key identifier of the CA's key (SubjectKeyIdentifier, else the SHA-1 of the key). */
	public byte[] getKeyIdentifier() {
		return keyId;
	}

	public String getSubjectName() throws NoSuchAlgorithmException {
		return name;
	}

	public byte[] getCrl() {
		return crl;
	}

	public org.mozilla.jss.d.a.a getCertificate() {
		return certificate;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * The enabled flag also serves as the qualified flag. Entries made by the byte factories start
	 * as false; only setEnabled or the XML attribute change it.
	 */
	public boolean isQualified() {
		return enabled;
	}
}
