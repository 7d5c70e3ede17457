package pl.com.galmelix.codec;

import java.util.Map;

import org.mozilla.jss.asn1.pb;

/**
 * Readable names of the CMS attribute OIDs, for the attribute tables of CertificateUtils.
 */
public class OidNames {
    private static final Map<String, String> NAMES = Map.of("1.2.840.113549.1.9.3", "contentType",
            "1.2.840.113549.1.9.4", "messageDigest", "1.2.840.113549.1.9.5", "signingTime",
            "1.2.840.113549.1.9.16.2.12", "signingCertificate", "1.2.840.113549.1.9.16.2.47", "signingCertificateV2",
            "1.2.840.113549.1.9.16.2.14", "signatureTimeStampToken");

    /** The name and the dotted form of an OID, or the dotted form alone. */
    public static String describe(pb oid) {
        String name = NAMES.get(oid.b());
        return name == null ? oid.b() : name + " (" + oid.b() + ")";
    }
}
