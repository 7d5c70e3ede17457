package pl.com.galmelix.xml;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Base64;

import pl.com.galmelix.crypto.library.SupportedSignatureType;

/**
 * Gives the value of ds:SignatureValue as the base64 text of the signature in its usual (PKCS#1
 * or DER) form: an XMLDSig (EC)DSA value (r and s side by side) becomes a DER SEQUENCE of two INTEGERs.
 */
public class SignatureValueEncoder
{
    public static String encode(final SupportedSignatureType type, final byte[] value) {
        if (type == null || type.isRsa()) {
            return Base64.getEncoder().encodeToString(value);
        }
        final int half = value.length / 2;
        final byte[] r = new BigInteger(1, java.util.Arrays.copyOfRange(value, 0, half)).toByteArray();
        final byte[] s = new BigInteger(1, java.util.Arrays.copyOfRange(value, half, value.length)).toByteArray();
        final ByteArrayOutputStream der = new ByteArrayOutputStream();
        der.write(0x30);
        length(der, r.length + s.length + 4 + (r.length > 127 ? 1 : 0) + (s.length > 127 ? 1 : 0));
        for (final byte[] integer : new byte[][] { r, s }) {
            der.write(0x02);
            length(der, integer.length);
            der.write(integer, 0, integer.length);
        }
        return Base64.getEncoder().encodeToString(der.toByteArray());
    }

    private static void length(final ByteArrayOutputStream out, final int length) {
        if (length > 127) {
            out.write(0x81);
        }
        out.write(length);
    }
}
