package pl.com.galmelix.crypto.library;

/**
 * The signature formats the SDK makes and reads (not the algorithm: see SupportedSignatureType).
 */
public enum SignatureType
{
    PKCS7("PKCS#7"),
    PKCS7_T("PKCS#7-T"),
    TIMESTAMP_P7("TimeStamp-PKCS#7"),
    SMIME("S/MIME"),
    SMIME_T("S/MIME-T"),
    ELS("ELS"),
    PAdES("PAdES-BES"),
    PAdES_T("PAdES-T"),
    XAdES_BES("XAdES-BES"),
    XAdES_T("XAdES-T"),
    XAdES_C("XAdES-C"),
    XAdES_A("XAdES-A");

    private final String format;

    SignatureType(final String format) {
        this.format = format;
    }

    public String getSignatureFormat() {
        return this.format;
    }

    public boolean isPKCS7() {
        return this == PKCS7 || this == PKCS7_T;
    }

    public boolean isSMIME() {
        return this == SMIME || this == SMIME_T;
    }

    /** The S/MIME types, which SigningAdapter hands to CerberSigner. */
    public boolean isCERBER() {
        return this.isSMIME();
    }

    public boolean isPADES() {
        return this == PAdES || this == PAdES_T;
    }

    public boolean isXAdES() {
        return this.name().startsWith("XAdES");
    }

    public boolean isELS() {
        return this == ELS;
    }

    /** No named type is a plain XMLDSig, an EPO or an enveloped one: enveloped signing comes from SigningProperties. */
    public boolean isXMLDSIG() {
        return false;
    }

    public boolean isEPO() {
        return false;
    }

    public boolean isEnveloped() {
        return false;
    }
}
