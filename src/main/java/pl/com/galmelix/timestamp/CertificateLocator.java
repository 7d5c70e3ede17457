/*
 * Scans the certificate set in order and returns the first certificate that matches the
 * IssuerAndSerialNumber on both compared fields, or null when none matches or the set is null.
 */
package pl.com.galmelix.timestamp;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.xb;

import pl.com.galmelix.codec.MultiTypeChoice;

/**
 * Finds the certificate an IssuerAndSerialNumber names in the certificates of a SignedData.
 */
public class CertificateLocator {

	public static org.mozilla.jss.d.a.a find(xb certificates, org.mozilla.jss.c.o issuerAndSerial)
			throws InvalidBERException {
		for (int i = 0; certificates != null && i < certificates.a_3(); i++) {
			MultiTypeChoice choice = (MultiTypeChoice) certificates.a(i);
			// Entries of any other choice type are skipped, so a set with no type-0 entries always
			// gives null.
			org.mozilla.jss.d.a.a cert = choice.getType() == 0 ? choice.getCertificate() : null;
			if (cert != null && cert.d().b().equals(issuerAndSerial.b())
					&& cert.d().d().c().equals(issuerAndSerial.a_3().c())) {
				return cert;
			}
		}
		return null;
	}
}
