package pl.com.galmelix.crypto.provider.interfaces;

import java.io.IOException;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * A source of private keys (a PKCS#11 module, PKCS#12 files): lists its certificates and signs or decrypts
 * with the key of one of them.
 */
public interface KeyProvider {

    void enumerateTokens() throws ProviderException, IOException;

    KeyCertInfo[] getKeyCertInfos() throws ProviderException;

    byte[] sign(byte[] data, KeyCertInfo kci) throws ProviderException, PasswordException;

    byte[] decrypt(byte[] data, KeyCertInfo kci) throws ProviderException, PasswordException;

    void shutdown() throws ProviderException;

    boolean isAvailable();

    boolean isTokenAvailable() throws ProviderException, IOException;
}
