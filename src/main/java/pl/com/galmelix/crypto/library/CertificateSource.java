package pl.com.galmelix.crypto.library;

/**
 * Despite its name, the content-encryption algorithm of the CMS envelope code: key algorithm,
 * cipher transformation and OID.
 */
public enum CertificateSource
{
    DES_EDE3_CBC("DESede", "DESede/CBC/PKCS5Padding", "1.2.840.113549.3.7", 168),
    AES128_CBC("AES", "AES/CBC/PKCS5Padding", "2.16.840.1.101.3.4.1.2", 128),
    AES256_CBC("AES", "AES/CBC/PKCS5Padding", "2.16.840.1.101.3.4.1.42", 256);

    private final String keyID;
    private final String algoID;
    private final String oid;
    private final int keySize;

    CertificateSource(final String keyID, final String algoID, final String oid, final int keySize) {
        this.keyID = keyID;
        this.algoID = algoID;
        this.oid = oid;
        this.keySize = keySize;
    }

    public String getKeyID() {
        return this.keyID;
    }

    public String getAlgoID() {
        return this.algoID;
    }

    public String getAlgoDottedOID() {
        return this.oid;
    }

    /** The key size in bits for the KeyGenerator (DESede: 168, three keys). */
    public int getKeySize() {
        return this.keySize;
    }

    /** The algorithm of a dotted OID, or null. */
    public static CertificateSource getFromDottedOID(final String oid) {
        for (final CertificateSource s : values()) {
            if (s.oid.equals(oid)) {
                return s;
            }
        }
        return null;
    }
}
