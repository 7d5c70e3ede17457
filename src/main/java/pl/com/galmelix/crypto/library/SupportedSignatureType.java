/*
 * Maps each XMLDSig SignatureMethod URI to a constant. getFromString compares the URI by exact
 * string match, so an unknown URI or null gives null. isRsa groups the constants by their name
 * prefix.
 */
package pl.com.galmelix.crypto.library;

/**
 * The XMLDSig signature algorithms (SignatureMethod URIs).
 */
public enum SupportedSignatureType
{
    RSA_SHA1("http://www.w3.org/2000/09/xmldsig#rsa-sha1"),
    RSA_SHA256("http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"),
    RSA_SHA384("http://www.w3.org/2001/04/xmldsig-more#rsa-sha384"),
    RSA_SHA512("http://www.w3.org/2001/04/xmldsig-more#rsa-sha512"),
    DSA_SHA1("http://www.w3.org/2000/09/xmldsig#dsa-sha1"),
    ECDSA_SHA1("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1"),
    ECDSA_SHA256("http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256");

    private final String uri;

    SupportedSignatureType(final String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return this.uri;
    }

    /**
     * True for the four RSA constants only; the DSA and ECDSA ones give false.
     */
    public boolean isRsa() {
        return this.name().startsWith("RSA");
    }

    /** The algorithm of a SignatureMethod URI, or null. */
    public static SupportedSignatureType getFromString(final String uri) {
        for (final SupportedSignatureType t : values()) {
            if (t.uri.equals(uri)) {
                return t;
            }
        }
        return null;
    }
}
