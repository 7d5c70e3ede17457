/*
 * Exercises the key providers on a PKCS#11 token and on a PKCS#12 file, both created once in
 * makeTokenAndFile. signAndVerify() signs a SHA-256 DigestInfo of DATA through a KeyCertInfo's
 * private provider and checks the result with a JCE verifier on the certificate, so a wrong key,
 * digest or padding fails. answers() installs a scripted PasswordContainer handler and records the
 * wrong-password flag of each prompt in asked. Tests assert that list to count prompts and see
 * which retries were flagged. Most tests enumerate their own provider and shut it down at the end.
 */
package pl.com.galmelix.crypto.provider;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.math.BigInteger;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11KeptSessionProvider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11Provider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11TokenProvider;
import pl.com.galmelix.crypto.settings.ProvidersSettings;

/**
 * Keys on a SoftHSM2 token (SOFTHSM2_CONF is set by the build; the token lives in a temporary folder) and in a
 * PKCS#12 file, through the providers, the settings, ProviderManager and PasswordContainer.
 */
class KeyProvidersTest {
    static final String MODULE = TestKeys.MODULE;
    static final char[] P12_PASSWORD = TestKeys.P12_PASSWORD;
    static final byte[] DATA = "dokument".getBytes();
    /**
     * Static, so the token and the PKCS#12 file made in makeTokenAndFile live for the whole class.
     */
    @TempDir
    static Path dir;
    static X509Certificate cardCert;
    static X509Certificate fileCert;
    static File p12;
    /**
     * Shared by every test; answers() clears it before each script.
     */
    static List<Boolean> asked = new ArrayList<>();

    @BeforeAll
    static void makeTokenAndFile() throws Exception {
        cardCert = TestKeys.token(dir, "CN=Jan Kowalski,O=Karta,C=PL", null, null);
        KeyPair file = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        fileCert = certificate(file, "CN=Anna Nowak,O=Plik,C=PL");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with nulls creates the empty key store that setKeyEntry needs.
        ks.load(null, null);
        // The key and the store use the same password, and that password is what the handler
        // scripts answer for the file.
        ks.setKeyEntry("anna", file.getPrivate(), P12_PASSWORD, new Certificate[] {fileCert});
        p12 = dir.resolve("anna.p12").toFile();
        try (OutputStream out = new FileOutputStream(p12)) {
            ks.store(out, P12_PASSWORD);
        }
    }

    static X509Certificate certificate(KeyPair kp, String dn) throws Exception {
        return TestKeys.certificate(kp, dn);
    }

    /** The handler gives these answers in turn (null: the user cancels) and notes the wrong-password flags. */
    static void answers(String... answers) {
        // it.next() throws NoSuchElementException once the answers run out, so a script of n
        // answers allows at most n prompts.
        Iterator<String> it = Arrays.asList(answers).iterator();
        asked.clear();
        PasswordContainer.getInstance((kci, container, wrong) -> {
            asked.add(wrong);
            String answer = it.next();
            if (answer == null) {
                // A null answer is a cancel, thrown as PasswordException with code 1001.
                throw new PasswordException("Anulowano", 1001);
            }
            container.setPasswordValidity(kci, answer.toCharArray(), 1);
        }, true);
    }

    static void signAndVerify(KeyCertInfo kci, X509Certificate cert) throws Exception {
        // The DigestInfo is built by hand (the SHA-256 OID with NULL parameters, then the hash),
        // and the provider signs it as given; SHA256withRSA over DATA verifies only if that exact
        // structure was PKCS#1-signed.
        byte[] digestInfo = new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE),
                MessageDigest.getInstance("SHA-256").digest(DATA)).getEncoded();
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert);
        verifier.update(DATA);
        assertTrue(verifier.verify(kci.getPrivateProvider().sign(digestInfo, kci)));
    }

    @Test
    void mainAndEnumerationReadTheCardCertificate() throws Exception {
        // main is only checked not to throw.
        Pkcs11TokenProvider.main(new String[0]);
        Pkcs11TokenProvider provider = new Pkcs11TokenProvider();
        provider.enumerateTokens();
        KeyCertInfo[] kcis = provider.getKeyCertInfos();
        provider.shutdown();
        assertEquals(1, kcis.length);
        assertArrayEquals(cardCert.getEncoded(), kcis[0].getCert());
        assertEquals(cardCert.getSerialNumber().toString(), kcis[0].getSerial());
        assertTrue(kcis[0].isKeyEncipherment());
    }

    @Test
    void providerManagerFromSettingsSignsWithCardAndFile() throws Exception {
        String xml = "<Providers><HardwareProvider><Provider>Pkcs11TokenProvider</Provider><Library>" + new File(MODULE).toURI()
                + "</Library></HardwareProvider><SoftwareProvider><Provider>FileKeyStoreProvider</Provider><KeyFile>"
                + p12.toURI() + "</KeyFile></SoftwareProvider></Providers>";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        ProvidersSettings settings = ProvidersSettings.parse(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
        ProviderManager manager = ProviderManager.getInstance(settings.toProvidersDescription());
        KeyCertInfo[] kcis = manager.getKeyCertInfos();
        assertEquals(2, kcis.length);
        KeyCertInfo card = kcis[0];
        // The manager lists the card first and the file second, following the order in the
        // settings.
        KeyCertInfo file = kcis[1];
        assertArrayEquals(cardCert.getEncoded(), card.getCert());
        assertTrue(file.isLocked());
        // Three prompts are expected in turn: getPassword for unLock, the card PIN when signing,
        // and the file password again when signing with the file.
        answers("haslo-pliku", "1234", "haslo-pliku");
        file.unLock(PasswordContainer.getInstance().getPassword(file, false));
        assertFalse(file.isLocked());
        assertArrayEquals(fileCert.getEncoded(), file.getCert());
        assertTrue(manager.isCardInReader());
        signAndVerify(card, cardCert);
        signAndVerify(file, fileCert);
        // Three prompts, none flagged as a retry: each answer was right the first time.
        assertEquals(Arrays.asList(false, false, false), asked);
        manager.stopCrypto();
    }

    @Test
    @Timeout(60)
    void wrongPinGoesBackToTheHandler() throws Exception {
        // Uses Pkcs11Provider rather than the token provider; the timeout stops the test if the
        // PIN retry never ends.
        Pkcs11Provider provider = new Pkcs11Provider();
        provider.enumerateTokens();
        answers("0000", "1234");
        signAndVerify(provider.getKeyCertInfos()[0], cardCert);
        provider.shutdown();
        // The first PIN is wrong and comes unflagged; the retry is flagged true and succeeds.
        assertEquals(Arrays.asList(false, true), asked);
    }

    @Test
    void cancelledPromptGivesPasswordException() throws Exception {
        Pkcs11TokenProvider provider = new Pkcs11TokenProvider();
        provider.enumerateTokens();
        answers((String) null);
        // The cancel reaches the caller of sign as a PasswordException.
        assertThrows(PasswordException.class, () -> signAndVerify(provider.getKeyCertInfos()[0], cardCert));
        provider.shutdown();
    }

    /** The sessions open on the module: the handles that C_GetSessionInfo takes. */
    static int openSessions(iaik.pkcs.pkcs11.wrapper.PKCS11 pkcs11) {
        int open = 0;
        // Probes handles 1 to 255; each handle for which C_GetSessionInfo does not throw counts as
        // open, and higher handles are not seen.
        for (long handle = 1; handle < 256; handle++) {
            try {
                pkcs11.C_GetSessionInfo(handle);
                open++;
            } catch (iaik.pkcs.pkcs11.wrapper.PKCS11Exception e) {
            }
        }
        return open;
    }

    @Test
    void newKeyPairOnTheCardIsRsa2048AndACancelClosesTheSession() throws Exception {
        Pkcs11TokenProvider provider = new Pkcs11TokenProvider();
        provider.enumerateTokens();
        KeyCertInfo kci = provider.getKeyCertInfos()[0];
        answers((String) null);
        assertThrows(PasswordException.class, () -> provider.createSignedCertificate(kci));
        // A cancelled PIN prompt must leave no session open on the module.
        assertEquals(0, openSessions(provider.getPkcs11()));
        answers(TestKeys.PIN);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(provider.createSignedCertificate(kci)));
        provider.shutdown();
        RSAPublicKey key = (RSAPublicKey) cert.getPublicKey();
        assertEquals(2048, key.getModulus().bitLength());
        assertEquals(BigInteger.valueOf(65537), key.getPublicExponent());
        // The new certificate must carry a 2048-bit modulus with exponent 65537 and verify under
        // its own public key.
        cert.verify(key);
    }

    @Test
    @Timeout(60)
    void keptSessionLogsInAgainWhenTheCardLoggedOut() throws Exception {
        Pkcs11KeptSessionProvider provider = new Pkcs11KeptSessionProvider();
        provider.enumerateTokens();
        KeyCertInfo kci = provider.getKeyCertInfos()[0];
        // No answers are scripted, so any prompt throws and fails the test; the PIN must come from
        // the validity set on the next line.
        answers();
        PasswordContainer.getInstance().setPasswordValidity(kci, TestKeys.PIN.toCharArray(), 10);
        signAndVerify(kci, cardCert);
        provider.getPkcs11().C_Logout(kci.getSession());
        // After the logout the kept session must log in again with the stored PIN, without
        // prompting.
        signAndVerify(kci, cardCert);
        provider.shutdown();
    }

    @Test
    void wrongFilePasswordGoesBackToTheHandler() throws Exception {
        KeyCertInfo kci = TestKeys.fileKey(p12);
        answers("zle-haslo", new String(P12_PASSWORD));
        signAndVerify(kci, fileCert);
        // The wrong file password comes unflagged, and the retry is flagged true.
        assertEquals(Arrays.asList(false, true), asked);
    }
}
