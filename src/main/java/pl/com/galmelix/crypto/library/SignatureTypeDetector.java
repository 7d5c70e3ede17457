/*
 * Classifies signature bytes by checks taken in order. Text starting with %pdf is PAdES, and an
 * XML start picks an XAdES level by element names. MIME text naming pkcs7 is S/MIME, and its level
 * comes from its decoded CMS part. Anything else is parsed as DER CMS with Bouncy Castle; a failed
 * parse becomes CryptoException 1999.
 */
package pl.com.galmelix.crypto.library;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.transport.TransportException;

/**
 * Tells the format of a signature from its bytes: PDF (PAdES), MIME (S/MIME), XML (the XAdES level
 * from its unsigned properties) or DER CMS (PKCS#7, with a signature time-stamp PKCS7_T, a time-stamp
 * token TIMESTAMP_P7, an ELS record ELS).
 */
public class SignatureTypeDetector {
    private static final String TST_ATTRIBUTE = "1.2.840.113549.1.9.16.2.14";
    /** DER of the OID of the signature time-stamp attribute, as hex. */
    private static final String TST_ATTRIBUTE_HEX = "060B2A864886F70D010910020E";

    public static SignatureType detect(URI uri) throws TransportException, CryptoException {
        return detect(DataReader.readData(uri));
    }

    public static SignatureType detect(byte[] data) throws CryptoException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String head = text.trim().toLowerCase(Locale.ROOT);
        if (head.startsWith("%pdf")) {
            // PDF signature /Contents are stored as hex text, so searching the uppercased file for
            // this hex finds a time-stamped signature without opening the PDF.
            return text.toUpperCase(Locale.ROOT).contains(TST_ATTRIBUTE_HEX) ? SignatureType.PAdES_T : SignatureType.PAdES;
        }
        if (head.startsWith("<")) {
            // Levels are tested from the highest down, so a document holding several of these
            // names gets the highest level.
            if (text.contains("ArchiveTimeStamp"))
                return SignatureType.XAdES_A;
            if (text.contains("CompleteCertificateRefs"))
                return SignatureType.XAdES_C;
            return text.contains("SignatureTimeStamp") ? SignatureType.XAdES_T : SignatureType.XAdES_BES;
        }
        // part > 0 needs pkcs7 somewhere after the start; the CMS body is taken from the first
        // blank line after its last mention.
        int part = head.lastIndexOf("pkcs7");
        if (head.contains("content-type:") && part > 0) {
            int body = head.indexOf("\n\n", part) >= 0 ? head.indexOf("\n\n", part) : head.indexOf("\r\n\r\n", part);
            // Splitting on "\n--" also cuts at a CRLF boundary, because "\r\n--" contains it; trim
            // then drops the leading blank line and any trailing "\r".
            String cms = text.trim().substring(body).split("\n--", 2)[0];
            return detectCms(Base64.getMimeDecoder().decode(cms.trim())) == SignatureType.PKCS7_T ? SignatureType.SMIME_T
                    : SignatureType.SMIME;
        }
        return detectCms(data);
    }

    /**
     * Checks in order: the time-stamp token content type, then the ELS content type, then any
     * signer carrying the signature time-stamp attribute.
     */
    private static SignatureType detectCms(byte[] der) throws CryptoException {
        CMSSignedData cms;
        try {
            cms = new CMSSignedData(der);
        } catch (Exception e) {
            // Any parse failure, whatever its kind, becomes the same coded CryptoException.
            throw new CryptoException(MessageManager.getMessage("signature.type.unknown"), 1999);
        }
        String type = cms.getSignedContentTypeOID();
        if (type.equals("1.2.840.113549.1.9.16.1.4"))
            return SignatureType.TIMESTAMP_P7;
        if (type.equals(org.mozilla.jss.c.c.ELS.b()))
            return SignatureType.ELS;
        // A single signer with the unsigned time-stamp attribute makes the whole structure
        // PKCS7_T.
        for (SignerInformation signer : cms.getSignerInfos()) {
            if (signer.getUnsignedAttributes() != null
                    && signer.getUnsignedAttributes().get(new org.bouncycastle.asn1.ASN1ObjectIdentifier(TST_ATTRIBUTE)) != null)
                return SignatureType.PKCS7_T;
        }
        return SignatureType.PKCS7;
    }
}
