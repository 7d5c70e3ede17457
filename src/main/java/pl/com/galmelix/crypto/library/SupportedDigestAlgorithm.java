package pl.com.galmelix.crypto.library;

/**
 * The digest algorithms: constant name (as settings files name them), OID, XMLDSig URI and JCA name.
 */
public enum SupportedDigestAlgorithm
{
    SHA1("1.3.14.3.2.26", "http://www.w3.org/2000/09/xmldsig#sha1", "SHA-1"),
    SHA256("2.16.840.1.101.3.4.2.1", "http://www.w3.org/2001/04/xmlenc#sha256", "SHA-256"),
    SHA384("2.16.840.1.101.3.4.2.2", "http://www.w3.org/2001/04/xmldsig-more#sha384", "SHA-384"),
    SHA512("2.16.840.1.101.3.4.2.3", "http://www.w3.org/2001/04/xmlenc#sha512", "SHA-512");

    // dotted OID, for getOID() of the JSS replacement
    final String oid;
    private final String xmldsig;
    private final String javaName;

    SupportedDigestAlgorithm(final String oid, final String xmldsig, final String javaName) {
        this.oid = oid;
        this.xmldsig = xmldsig;
        this.javaName = javaName;
    }

    public String getXMLDSIGConstant() {
        return this.xmldsig;
    }

    public String getJavaName() {
        return this.javaName;
    }

    public org.mozilla.jss.asn1.pb getOID() {
        return new org.mozilla.jss.asn1.pb(this.oid);
    }

    /** The algorithm of an XMLDSig DigestMethod URI, or null. */
    public static SupportedDigestAlgorithm getFromXMLDSIGConstant(final String uri) {
        for (final SupportedDigestAlgorithm a : values()) {
            if (a.xmldsig.equals(uri)) {
                return a;
            }
        }
        return null;
    }
}
