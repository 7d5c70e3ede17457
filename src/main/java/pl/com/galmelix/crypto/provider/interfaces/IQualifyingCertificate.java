package pl.com.galmelix.crypto.provider.interfaces;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * Tells whether a certificate is qualified; NoSuchFieldException when it cannot tell yet.
 */
public interface IQualifyingCertificate {

    boolean isQualifyingCertificicate(KeyCertInfo kci) throws NoSuchFieldException, InvalidBERException;
}
