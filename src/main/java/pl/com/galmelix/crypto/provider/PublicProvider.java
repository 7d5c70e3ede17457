package pl.com.galmelix.crypto.provider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;

/**
 * The software crypto provider (JCA): digests of data, streams and files, Base64 both ways, content ciphers and
 * the RSA encryption of a content key for a recipient's certificate.
 */
public class PublicProvider implements IPublicProvider {

    public byte[] hashMessage(byte[] data, SupportedDigestAlgorithm algorithm) throws ProviderException {
        return hashMessage(new ByteArrayInputStream(data), algorithm);
    }

    public byte[] hashMessage(InputStream in, SupportedDigestAlgorithm algorithm) throws ProviderException {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm.getJavaName());
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                digest.update(buffer, 0, n);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
    }

    public byte[] hashFile(File file, SupportedDigestAlgorithm algorithm) throws ProviderException, IOException {
        InputStream in = new FileInputStream(file);
        try {
            return hashMessage(in, algorithm);
        } finally {
            in.close();
        }
    }

    public String binToB64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] binToB64Bytes(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public byte[] binToB64Bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        binToB64Bytes(in, out);
        return out.toByteArray();
    }

    public void binToB64Bytes(InputStream in, OutputStream out) throws IOException {
        OutputStream b64 = Base64.getEncoder().wrap(out);
        in.transferTo(b64);
        b64.close();
    }

    public byte[] b64ToBin(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public byte[] b64ToBin(File in) throws IOException {
        return Base64.getMimeDecoder().decode(Files.readAllBytes(in.toPath()));
    }

    public void b64ToBin(File in, File out) throws IOException {
        Files.write(out.toPath(), b64ToBin(in));
    }

    public Cipher initCipher(String algorithm, SecretKey key, IvParameterSpec iv, int mode) throws ProviderException {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(mode, key, iv);
            return cipher;
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
    }

    public byte[] encryptKey(byte[] key, org.mozilla.jss.d.a.a recipient) throws ProviderException {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(org.mozilla.jss.asn1.i.a(recipient))).getPublicKey());
            return cipher.doFinal(key);
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
    }
}
