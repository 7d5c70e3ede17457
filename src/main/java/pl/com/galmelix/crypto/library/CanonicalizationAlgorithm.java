package pl.com.galmelix.crypto.library;

/**
 * The XML canonicalization algorithms, by their XMLDSig URIs.
 */
public enum CanonicalizationAlgorithm
{
    C14N_OMMIT_COMMENTS("http://www.w3.org/TR/2001/REC-xml-c14n-20010315"),
    C14N_WITH_COMMENTS("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments"),
    EXC_C14N_OMMIT_COMMENTS("http://www.w3.org/2001/10/xml-exc-c14n#"),
    EXC_C14N_WITH_COMMENTS("http://www.w3.org/2001/10/xml-exc-c14n#WithComments");

    private final String uri;

    CanonicalizationAlgorithm(final String uri) {
        this.uri = uri;
    }

    public String getURI() {
        return this.uri;
    }

    /** The algorithm of a URI or of a constant name, or null. */
    public static CanonicalizationAlgorithm getFromString(final String value) {
        for (final CanonicalizationAlgorithm a : values()) {
            if (a.uri.equals(value) || a.name().equals(value)) {
                return a;
            }
        }
        return null;
    }
}
