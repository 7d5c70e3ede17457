package pl.com.galmelix.signing;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Whether a certificate is signed by the key of another one.
 */
public class SignatureChecker {

	/** True when the signature of {@code cert} verifies with the public key of {@code issuer}. */
	public static boolean check(org.mozilla.jss.d.a.a cert, org.mozilla.jss.d.a.a issuer) {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(org.mozilla.jss.asn1.i.a(cert)));
			X509Certificate i = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(org.mozilla.jss.asn1.i.a(issuer)));
			c.verify(i.getPublicKey());
			return true;
		} catch (GeneralSecurityException e) {
			return false;
		}
	}
}
