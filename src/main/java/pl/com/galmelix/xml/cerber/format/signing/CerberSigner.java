package pl.com.galmelix.xml.cerber.format.signing;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.envelope.Pkcs7Signer;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The S/MIME signer (SMIME, SMIME_T): writes a multipart/signed message whose first part carries the data
 * (base64, with its file name) and whose second part is the detached PKCS#7 of the PKCS#7 engine over that
 * first part, with a signature time-stamp for SMIME_T.
 */
public class CerberSigner extends Pkcs7Signer {

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		// "dane" is the name used when the source has no URI.
		String name = source.hasUri() ? CryptoUtils.getFileName(source.getUri()) : "dane";
		// '-' and '_' are outside the base64 alphabet, so neither base64 body can contain the
		// boundary line.
		String boundary = "----=_Podpis_" + Long.toHexString(System.nanoTime());
		String part = "Content-Type: application/octet-stream; name=\"" + name + "\"\r\nContent-Transfer-Encoding: base64\r\n"
				+ "Content-Disposition: attachment; filename=\"" + name + "\"\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(source.readBytes());
		TransportSink cms = new TransportSink();
		// The signed bytes are exactly this first part, headers included, and the same string is
		// placed unchanged in the message. Any change to part after this line breaks verification.
		super.sign(new TransportResource(part.getBytes(StandardCharsets.UTF_8)), cms, properties, false);
		// micalg is the lower-cased Java digest name, for example "SHA-256" becomes "sha-256".
		// MIME requires CRLF line ends throughout.
		String message = "MIME-Version: 1.0\r\nContent-Type: multipart/signed; protocol=\"application/pkcs7-signature\"; micalg="
				+ properties.getDigestAlgorithm().getJavaName().toLowerCase() + "; boundary=\"" + boundary + "\"\r\n\r\n--"
				+ boundary + "\r\n" + part + "\r\n--" + boundary + "\r\nContent-Type: application/pkcs7-signature; name=\"smime.p7s\"\r\n"
				+ "Content-Transfer-Encoding: base64\r\nContent-Disposition: attachment; filename=\"smime.p7s\"\r\n\r\n"
				+ Base64.getMimeEncoder().encodeToString(cms.getBytes()) + "\r\n--" + boundary + "--\r\n";
		// The stream is closed even when the write fails.
		try (OutputStream out = target.openStream()) {
			out.write(message.getBytes(StandardCharsets.UTF_8));
		}
	}
}
