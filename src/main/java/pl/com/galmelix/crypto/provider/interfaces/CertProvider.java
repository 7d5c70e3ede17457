package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * A source whose certificates are read only with a password (a locked PKCS#12 file).
 */
public interface CertProvider {

    /** Reads the certificate of a locked entry with the password; false when it cannot. */
    boolean loadCertInfo(char[] password, KeyCertInfo kci);
}
