/*
 * Each builder assembles the XML of one element as a string, with every text value escaped, parses
 * it into a DOM document and reads its root into a model object, so the result looks as if it were
 * read from a signed document. The certificate and CRL builders take their digest from the
 * provider with the chosen algorithm and write it base64-encoded next to the algorithm's XMLDSIG
 * identifier. Wrapper elements use the XAdES namespace as default, while the digest and X.509
 * children redeclare the XMLDSIG namespace.
 */
package pl.com.galmelix.xml.digest;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import pl.com.galmelix.codec.CrlWrapper;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.signature.KeyInfo;
import pl.com.galmelix.xml.xades.CertificateRef;
import pl.com.galmelix.xml.xades.RevocationEntry;

/**
 * Builds the XAdES parts that describe certificates and CRLs (xades:Cert, xades:CRLRef) and the
 * ds:KeyInfo with the signer's certificate, by writing their XML and reading it into the model.
 */
public class SignatureBuilder
{
    /**
     * Digests the bytes returned for the certificate and parses those same bytes as X.509 only to
     * read the issuer and serial, so the digest and IssuerSerial describe one encoding.
     */
    public static CertificateRef buildCertificateRef(final org.mozilla.jss.d.a.a certificate, final CryptoProvider provider,
            final SupportedDigestAlgorithm algorithm) throws Exception {
        final byte[] der = org.mozilla.jss.asn1.i.a(certificate);
        final X509Certificate x = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
        // getName() gives the issuer in RFC 2253 form and the serial is written in decimal, e.g. a
        // serial of 4660 becomes the text 4660.
        return read("<Cert xmlns=\"" + XmlElement.XADES + "\">" + digest("CertDigest", der, provider, algorithm)
                + "<IssuerSerial>" + ds("X509IssuerName", x.getIssuerX500Principal().getName())
                + ds("X509SerialNumber", x.getSerialNumber().toString()) + "</IssuerSerial></Cert>", new CertificateRef());
    }

    public static CertificateRef buildCertificateRef(final KeyCertInfo keyCertInfo, final CryptoProvider provider,
            final SupportedDigestAlgorithm algorithm) throws Exception {
        return buildCertificateRef(keyCertInfo.getCertDecoded(), provider, algorithm);
    }

    public static RevocationEntry buildRevocationEntry(final CrlWrapper crl, final CryptoProvider provider, final URI uri,
            final SupportedDigestAlgorithm algorithm) throws Exception {
        // The URI is escaped as an attribute value and the issuer as text; IssueTime comes from
        // the CRL's thisUpdate as formatted by CryptoUtils and is not escaped.
        return read("<CRLRef xmlns=\"" + XmlElement.XADES + "\">" + digest("DigestAlgAndValue", crl.getEncoded(), provider, algorithm)
                + "<CRLIdentifier URI=\"" + XmlWriter.escape(uri.toString(), true) + "\"><Issuer>"
                + XmlWriter.escape(crl.getIssuerName(), false) + "</Issuer><IssueTime>"
                + CryptoUtils.formatTimestamp(crl.getThisUpdate()) + "</IssueTime></CRLIdentifier></CRLRef>", new RevocationEntry());
    }

    public static KeyInfo buildKeyInfo(final CryptoProvider provider, final KeyCertInfo keyCertInfo) throws Exception {
        return KeyInfo.parse(XmlUtils.parseDocument("<KeyInfo xmlns=\"" + XmlElement.DS + "\"><X509Data>"
                + ds("X509Certificate", provider.binToB64(org.mozilla.jss.asn1.i.a(keyCertInfo.getCertDecoded())))
                + "</X509Data></KeyInfo>").getDocumentElement());
    }

    private static String digest(final String tag, final byte[] data, final CryptoProvider provider,
            final SupportedDigestAlgorithm algorithm) throws Exception {
        return "<" + tag + "><DigestMethod xmlns=\"" + XmlElement.DS + "\" Algorithm=\"" + algorithm.getXMLDSIGConstant()
                + "\"/>" + ds("DigestValue", provider.binToB64(provider.hashMessage(data, algorithm))) + "</" + tag + ">";
    }

    /**
     * Writes the element with its own xmlns set to XmlElement.DS and the text escaped; the
     * namespace is redeclared on each element because the surrounding wrappers use the XAdES
     * default.
     */
    private static String ds(final String tag, final String text) {
        return "<" + tag + " xmlns=\"" + XmlElement.DS + "\">" + XmlWriter.escape(text, false) + "</" + tag + ">";
    }

    /** Reads an element written as XML text into a model element. */
    static <T extends XmlElement> T read(final String xml, final T element) throws Exception {
        return XmlElement.parse(XmlUtils.parseDocument(xml).getDocumentElement(), element);
    }
}
