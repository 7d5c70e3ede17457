package pl.com.galmelix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;

/** Keys and certificates made for the tests: self-signed certificates, a PKCS#12 file, a command runner. */
public class TestKeys {
    public static final char[] P12_PASSWORD = "haslo-pliku".toCharArray();

    public static X509Certificate certificate(KeyPair kp, String dn) throws Exception {
        return certificate(kp, dn, new Extension(Extension.keyUsage, true,
                new KeyUsage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment).getEncoded()));
    }

    public static X509Certificate certificate(KeyPair kp, String dn, Extension extension) throws Exception {
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(dn), BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 60000L), new Date(System.currentTimeMillis() + 86400000L), new X500Name(dn), kp.getPublic());
        b.addExtension(extension);
        return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    }

    /** A PKCS#12 file in dir with a new RSA key and its certificate for dn issued by the CA. */
    public static File p12(Path dir, String dn, X509Certificate ca, KeyPair caKey) throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("k", kp.getPrivate(), P12_PASSWORD, new Certificate[] {CertificateChainTest.cert(dn, kp, ca, caKey)});
        File file = Files.createTempFile(dir, "k", ".p12").toFile();
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, P12_PASSWORD);
        }
        return file;
    }

    /** The unlocked key of a PKCS#12 file made by p12. */
    public static KeyCertInfo fileKey(File p12) throws Exception {
        FileKeyStoreProvider provider = new FileKeyStoreProvider();
        provider.setSourceUris(new java.net.URI[] {p12.toURI()});
        provider.enumerateTokens();
        KeyCertInfo kci = provider.getKeyCertInfos()[0];
        kci.unLock(P12_PASSWORD);
        return kci;
    }

    /**
     * A new SoftHSM2 token (label Test, PIN 1234) in dir/tokens, named by SOFTHSM2_CONF (set by the build), holding
     * a new RSA key and its self-signed certificate for dn (id 01); returns the certificate.
     */
    public static X509Certificate token(Path dir, String dn) throws Exception {
        Files.write(Paths.get(System.getenv("SOFTHSM2_CONF")), ("directories.tokendir = " + Files.createDirectory(dir.resolve("tokens"))
                + "\nobjectstore.backend = file\nlog.level = ERROR\n").getBytes());
        run(dir, "softhsm2-util", "--init-token", "--free", "--label", "Test", "--so-pin", "12345678", "--pin", "1234");
        KeyPair card = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate cert = certificate(card, dn);
        Path key = dir.resolve("key.pem");
        Path der = dir.resolve("cert.der");
        Files.write(key, ("-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(
                card.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n").getBytes());
        Files.write(der, cert.getEncoded());
        run(dir, "softhsm2-util", "--import", key.toString(), "--token", "Test", "--label", "k", "--id", "01", "--pin", "1234");
        run(dir, "pkcs11-tool", "--module", "/usr/lib/softhsm/libsofthsm2.so", "--token-label", "Test", "--login", "--pin", "1234",
                "--write-object", der.toString(), "--type", "cert", "--id", "01");
        return cert;
    }

    public static void run(Path dir, String... command) throws Exception {
        File log = dir.resolve("log").toFile();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        assertEquals(0, p.waitFor(), String.join(" ", command) + ": " + Files.readString(log.toPath()));
    }
}
