/*
 * Tests UriAdapter's CMS envelopes. resolveUris encrypts a file into an enveloped .p7m, and
 * resolveUrisAlt opens one into a plain file or a zip. Recipients come from a CertificateStore
 * that store() builds with AES128_CBC; decrypt() opens an envelope with a store holding only one
 * recipient. For these calls a result of 0 is success. The envelopes are cross-checked with Bouncy
 * Castle and plain JCE RSA. The zip test also reads /proc/self/fd to list open files, so it only
 * runs where that folder exists.
 */
package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.oc;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.library.CertificateSource;
import pl.com.galmelix.crypto.library.properties.CertificateStore;
import pl.com.galmelix.crypto.library.wrappers.SigningResult;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11TokenProvider;

/** CMS envelopes through UriAdapter for a PKCS#12 key and a SoftHSM2 key. */
class UriAdapterTest {
    /**
     * An instance field, so each test gets its own new folder.
     */
    @TempDir
    Path dir;

    static CertificateStore store(KeyCertInfo... recipients) {
        CertificateStore store = new CertificateStore();
        // AES128_CBC is the default here; a test may set another library after store() returns.
        store.setLibrary(CertificateSource.AES128_CBC);
        store.setPublicProvider(new PublicProvider());
        for (KeyCertInfo kci : recipients) {
            store.addCertificate(kci);
        }
        return store;
    }

    SigningResult decrypt(KeyCertInfo recipient, URI envelope, String name) {
        // The output file is named under the test folder, and only the given recipient's key can
        // open the envelope.
        return new UriAdapter(store(recipient)).resolveUrisAlt(envelope, dir.resolve(name).toUri());
    }

    @Test
    void twoRecipientsEachDecryptBouncyCastleOpensItAndAStrangerIsRefused() throws Exception {
        // Creates the token holding the card key; the returned certificate is compared with the
        // card's serial further down.
        X509Certificate cardCert = TestKeys.token(dir, "CN=Jan Kowalski,O=Karta,C=PL", null, null);
        KeyPair caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        File p12 = TestKeys.p12(dir, "CN=Anna Nowak,O=Plik,C=PL", ca, caKey);
        KeyCertInfo file = TestKeys.fileKey(p12);
        Pkcs11TokenProvider token = new Pkcs11TokenProvider();
        token.enumerateTokens();
        // The first KeyCertInfo is taken as the card, which relies on the token holding a single
        // key.
        KeyCertInfo card = token.getKeyCertInfos()[0];
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci,
                kci == card ? "1234".toCharArray() : TestKeys.P12_PASSWORD, 1), true);
        byte[] data = new byte[100000];
        // A seeded Random gives the same 100000 bytes on every run.
        new java.util.Random(1).nextBytes(data);
        Path in = Files.write(dir.resolve("dane.bin"), data);
        URI envelope = dir.resolve("dane.p7m").toUri();

        // One envelope is made for both recipients, in the order file then card.
        SigningResult r = new UriAdapter(store(file, card)).resolveUris(in.toUri(), envelope);
        assertEquals(0, r.getResult(), r.getMessage());
        r = decrypt(file, envelope, "plik.bin");
        assertEquals(0, r.getResult(), r.getMessage());
        // The result names the very KeyCertInfo that opened the envelope.
        assertSame(file, r.getCertInfo());
        // writeObject throws NotSerializableException if anything the result reaches cannot be
        // serialised.
        new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(r); // with its recipients' entries and key
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("plik.bin")));
        r = decrypt(card, envelope, "karta.bin");
        assertEquals(0, r.getResult(), r.getMessage());
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("karta.bin")));
        assertEquals(cardCert.getSerialNumber().toString(), card.getSerial());
        // The token is closed here; the Bouncy Castle checks below use only the PKCS#12 key.
        token.shutdown();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(p12), TestKeys.P12_PASSWORD);
        CMSEnvelopedData cms = new CMSEnvelopedData(Files.readAllBytes(Path.of(envelope)));
        assertEquals(2, cms.getRecipientInfos().size());
        // The first recipient is opened with the file key, which relies on the recipient infos
        // keeping the order given to store(file, card).
        RecipientInformation ri = cms.getRecipientInfos().getRecipients().iterator().next();
        assertArrayEquals(data, ri.getContent(new JceKeyTransEnvelopedRecipient((PrivateKey) ks.getKey("k", TestKeys.P12_PASSWORD))));

        org.mozilla.jss.d.a.c tbs = file.getCertDecoded().d();
        assertSame(file, store(file).findCertificate(tbs.d(), tbs.b()));
        // With 2^64 (18446744073709551616) added to the second argument, findCertificate must
        // return null instead of the file key.
        assertNull(store(file).findCertificate(tbs.d(), new oc(tbs.b().add(java.math.BigInteger.ONE.shiftLeft(64)).toString())));
        // A key from the same CA that is not a recipient of the envelope.
        KeyCertInfo other = TestKeys.fileKey(TestKeys.p12(dir, "CN=Obcy,C=PL", ca, caKey));
        r = decrypt(other, envelope, "obcy.bin");
        assertEquals(SigningResult.RESULT_FAILURE, r.getResult());
        assertNull(r.getCertInfo());
        // The failed result still lists both recipient entries of the envelope while naming no
        // certificate.
        assertEquals(2, r.getEntries().size());
        assertTrue(r.getMessage().startsWith("java.security.InvalidKeyException"), r.getMessage());
    }

    @Test
    void aes256EnvelopeHasA32ByteKeyAndBouncyCastleOpensIt() throws Exception {
        File p12 = TestKeys.p12(dir, "CN=Anna Nowak,O=Plik,C=PL", null, null);
        CertificateStore store = store(TestKeys.fileKey(p12));
        // Replaces the AES128_CBC set by store() before the envelope is made.
        store.setLibrary(CertificateSource.AES256_CBC);
        Path in = Files.write(dir.resolve("dane.txt"), "dokument do zaszyfrowania".getBytes());
        URI envelope = dir.resolve("dane.p7m").toUri();
        assertEquals(0, new UriAdapter(store).resolveUris(in.toUri(), envelope).getResult());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(p12), TestKeys.P12_PASSWORD);
        PrivateKey key = (PrivateKey) ks.getKey("k", TestKeys.P12_PASSWORD);
        CMSEnvelopedData cms = new CMSEnvelopedData(Files.readAllBytes(Path.of(envelope)));
        // The content encryption algorithm OID written into the envelope must be this fixed value.
        assertEquals("2.16.840.1.101.3.4.1.42", cms.getEncryptionAlgOID());
        RecipientInformation ri = cms.getRecipientInfos().getRecipients().iterator().next();
        assertArrayEquals(Files.readAllBytes(in), ri.getContent(new JceKeyTransEnvelopedRecipient(key)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        KeyTransRecipientInfo ktri = (KeyTransRecipientInfo) RecipientInfo.getInstance(EnvelopedData.getInstance(
                cms.toASN1Structure().getContent()).getRecipientInfos().getObjectAt(0)).getInfo();
        // Decrypting the first recipient's encrypted key with RSA PKCS#1 yields the content key
        // itself, which must be 32 bytes (256 bits).
        assertEquals(32, rsa.doFinal(ktri.getEncryptedKey().getOctets()).length);
    }

    /** Links of this process's open files that name the test folder or a spooled content file. */
    static List<String> openFiles(Path dir) throws Exception {
        List<String> open = new ArrayList<>();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // exists() follows the link, so a descriptor whose target is gone is read as an empty
            // string and not listed.
            String link = fd.exists() ? Files.readSymbolicLink(fd.toPath()).toString() : "";
            // Keeps links inside the test folder and any path containing jss, digits and .tmp.
            if (link.startsWith(dir.toString()) || link.matches(".*/jss\\d+\\.tmp.*")) {
                open.add(link);
            }
        }
        return open;
    }

    @Test
    void envelopeOfAZipFromRelativePathsClosesItsFilesAndNamesTheMarkedEntry() throws Exception {
        CertificateStore store = store(TestKeys.fileKey(TestKeys.p12(dir, "CN=Anna Nowak,O=Plik,C=PL", null, null)));
        store.setStrict(true);
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci, TestKeys.P12_PASSWORD, 1), true);
        byte[] data = new byte[100000];
        new java.util.Random(2).nextBytes(data);
        Path in = Files.write(dir.resolve("dane.bin"), data);
        URI envelope = dir.resolve("dane.p7m").toUri();
        Path cwd = Path.of("").toAbsolutePath();
        // The URIs have no scheme, only a path relative to the working directory, so the adapter
        // must resolve them against it; relativize needs both paths absolute.
        SigningResult r = new UriAdapter(store).resolveUris(new URI(null, null, cwd.relativize(in).toString(), null),
                new URI(null, null, cwd.relativize(Path.of(envelope)).toString(), null));
        assertEquals(0, r.getResult(), r.getMessage());
        org.mozilla.jss.util.e.a(true);
        r = new UriAdapter(store).resolveUrisAlt(envelope, dir.resolve("dane.zip").toUri());
        org.mozilla.jss.util.e.a(false);
        assertEquals(0, r.getResult(), r.getMessage());
        // After the envelope is opened into a zip, no file in the test folder or spool file may
        // still be open.
        assertEquals(List.of(), openFiles(dir));
        // The zip's marked entry must be the original file's name.
        assertEquals("dane.bin", CryptoUtils.findMarkedEntry(dir.resolve("dane.zip").toFile()));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("bez.zip").toFile()))) {
            zip.putNextEntry(new ZipEntry("dane.bin"));
        }
        // A zip with an entry of the same name but written directly has no marked entry, so the
        // mark does not come from the name alone.
        assertNull(CryptoUtils.findMarkedEntry(dir.resolve("bez.zip").toFile()));
    }
}
