package pl.com.galmelix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;
import stubs.StandInServer;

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

    /** A PKCS#12 file in dir with a new RSA key and its certificate for dn issued by the CA, with the given extra extensions. */
    public static File p12(Path dir, String dn, X509Certificate ca, KeyPair caKey, Extension... more) throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("k", kp.getPrivate(), P12_PASSWORD, new Certificate[] {CertificateChainTest.cert(dn, kp, ca, caKey, more)});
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

    public static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";
    public static final String PIN = "1234";

    /**
     * A SoftHSM2 token "Test" (PIN 1234) in dir, holding a new RSA key and its certificate for dn, issued by the CA
     * (self-signed when ca is null). SOFTHSM2_CONF, set by the build, is rewritten to point at it.
     */
    public static X509Certificate token(Path dir, String dn, X509Certificate ca, KeyPair caKey) throws Exception {
        Files.write(java.nio.file.Paths.get(System.getenv("SOFTHSM2_CONF")), ("directories.tokendir = "
                + Files.createDirectories(dir.resolve("tokens")) + "\nobjectstore.backend = file\nlog.level = ERROR\n").getBytes());
        run(dir, "softhsm2-util", "--init-token", "--free", "--label", "Test", "--so-pin", "12345678", "--pin", PIN);
        KeyPair card = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate cert = ca == null ? certificate(card, dn) : CertificateChainTest.cert(dn, card, ca, caKey);
        Path key = dir.resolve("key.pem");
        Path der = dir.resolve("cert.der");
        Files.write(key, ("-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(
                card.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n").getBytes());
        Files.write(der, cert.getEncoded());
        run(dir, "softhsm2-util", "--import", key.toString(), "--token", "Test", "--label", "k", "--id", "01", "--pin", PIN);
        run(dir, "pkcs11-tool", "--module", MODULE, "--token-label", "Test", "--login", "--pin", PIN,
                "--write-object", der.toString(), "--type", "cert", "--id", "01");
        return cert;
    }

    /** A new TSA key and certificate (critical extended key usage timeStamping) answering at the server's /tsa. */
    public static X509Certificate tsa(StandInServer server) throws Exception {
        KeyPair tsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate cert = certificate(tsa, "CN=TSA,C=PL", new Extension(Extension.extendedKeyUsage, true,
                new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
        server.addTimeStampAuthority(tsa.getPrivate(), cert);
        return cert;
    }

    public static void run(Path dir, String... command) throws Exception {
        File log = dir.resolve("log").toFile();
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        assertEquals(0, p.waitFor(), String.join(" ", command) + ": " + Files.readString(log.toPath()));
    }
}
