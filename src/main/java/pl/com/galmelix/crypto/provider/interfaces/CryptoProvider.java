package pl.com.galmelix.crypto.provider.interfaces;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * Software crypto operations without a private key: digests, Base64, content ciphers and the encryption of a
 * content key for a recipient's certificate.
 */
public interface CryptoProvider {

    byte[] hashMessage(byte[] data, SupportedDigestAlgorithm algorithm) throws ProviderException;

    String binToB64(byte[] data);

    byte[] b64ToBin(String data);

    Cipher initCipher(String algorithm, SecretKey key, IvParameterSpec iv, int mode) throws ProviderException;

    byte[] encryptKey(byte[] key, org.mozilla.jss.d.a.a recipient) throws ProviderException;
}
