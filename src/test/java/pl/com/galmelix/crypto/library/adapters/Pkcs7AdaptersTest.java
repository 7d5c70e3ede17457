/*
 * Signs data as PKCS#7 with SigningAdapter (attached and detached, time-stamped, in parallel with
 * further signers, and with a hardware token key) and checks each result both with Bouncy Castle
 * through bcVerify and with VerifyingAdapter through verify. keys() runs once before all tests: it
 * creates a CA, Anna's PKCS#12 key issued by it, a StandInServer that also issues time stamps, a
 * LocalStore holding the CA and TSA certificates, and one password handler for the process. props
 * builds the signing properties every test starts from, pointing at that store and at the server's
 * /tsa path. FormatsAdaptersTest calls these static members and methods as well, so they must keep
 * working when invoked from that class.
 */
package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.CollectionStore;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.localstore.CaCertEntry;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.crypto.provider.HardwareProvider;
import pl.com.galmelix.crypto.provider.ProviderManager;
import pl.com.galmelix.crypto.provider.ProvidersDescription;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import stubs.StandInServer;

/** PKCS#7 signing through SigningAdapter and verification through VerifyingAdapter. */
class Pkcs7AdaptersTest {
    /**
     * Filled in by JUnit before keys(), or assigned by FormatsAdaptersTest before it calls keys()
     * itself.
     */
    @TempDir
    static Path dir;
    static KeyCertInfo anna;
    static X509Certificate ca;
    static KeyPair caKey;
    /**
     * Used by props and by FormatsAdaptersTest; keys() adds the CA and the TSA certificate to it.
     */
    static LocalStore store = new LocalStore();
    static StandInServer server;
    /**
     * Encoded with the platform default charset; the text is ASCII, and the tamper test searches
     * the signature for "dokument".
     */
    static final byte[] DATA = "dokument do podpisu".getBytes();

    @BeforeAll
    static void keys() throws Exception {
        caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        anna = TestKeys.fileKey(TestKeys.p12(dir, "CN=Anna Nowak,O=Plik,C=PL", ca, caKey));
        server = new StandInServer(0, dir.toFile());
        X509Certificate tsaCert = TestKeys.tsa(server);
        store.addCACert(ca.getEncoded(), (byte[]) null);
        store.addCACert(tsaCert.getEncoded(), (byte[]) null);
        // Registers one handler for the process: keys from FileKeyStoreProvider get the PKCS#12
        // password, and any other provider, such as the card in
        // cardKeyQualifiedByTheLocalStoreGivesResultZero, gets the PIN as characters.
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci,
                kci.getPrivateProvider() instanceof FileKeyStoreProvider ? TestKeys.P12_PASSWORD : TestKeys.PIN.toCharArray(), 1), true);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static SigningProperties props(SignatureType type, boolean attach, KeyCertInfo kci) {
        SigningProperties p = new SigningProperties();
        p.setSignatureType(type);
        p.setDataAttach(attach);
        p.setKeyCertInfo(kci);
        p.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        p.setLocalStore(store);
        TimeStampingProperties tsp = new TimeStampingProperties();
        // Time stamps are requested from the running server, so any _T type fails once that server
        // is stopped.
        tsp.setTimeStampHost("http://127.0.0.1:" + server.getPort() + "/tsa");
        tsp.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        p.setTimeStampingProperties(tsp);
        return p;
    }

    /**
     * Checks a signature independently of the library; when detached is given, the data is
     * supplied separately. Each signer's certificate must be embedded in the message, because the
     * lookup by signer ID takes the first match and would throw if there were none. Returns the
     * first signer for further checks.
     */
    static SignerInformation bcVerify(byte[] p7, byte[] detached, int signers) throws Exception {
        CMSSignedData cms = detached == null ? new CMSSignedData(p7) : new CMSSignedData(new CMSProcessableByteArray(detached), p7);
        assertEquals(signers, cms.getSignerInfos().size());
        for (SignerInformation si : cms.getSignerInfos()) {
            X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
            assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
        }
        return cms.getSignerInfos().iterator().next();
    }

    static int verify(File p7, File data) {
        VerifyingProperties vp = new VerifyingProperties();
        // A null data URI makes the adapter use the content attached to the signature.
        vp.setP7DataFileName(data == null ? null : data.toURI());
        return new VerifyingAdapter().verifyData(p7.toURI(), vp).getResult();
    }

    @Test
    void attachedAndDetachedFromFileVerifyAndATamperedByteFails() throws Exception {
        File data = dir.resolve("dane.txt").toFile();
        Files.write(data.toPath(), DATA);
        // The attached pass runs first, then the detached one; the two files podpistrue.p7s and
        // podpisfalse.p7s are reused below.
        for (boolean attach : new boolean[] {true, false}) {
            File p7 = dir.resolve("podpis" + attach + ".p7s").toFile();
            SigningResultWrapper r = new SigningAdapter(null).createSignature(data.toURI(), p7.toURI(), props(SignatureType.PKCS7, attach, anna));
            assertEquals(1, r.getResult(), r.getFailMessage());
            assertTrue(r.getCertPath().length > 0);
            assertNotNull(r.getTextReport());
            bcVerify(Files.readAllBytes(p7.toPath()), attach ? null : DATA, 1);
            assertEquals(0, verify(p7, attach ? null : data));
        }
        byte[] p7 = Files.readAllBytes(dir.resolve("podpistrue.p7s"));
        // Flips the lowest bit of the first 'd' of the attached text, so the content no longer
        // matches the signed digest and the result is 2.
        int at = new String(p7, "ISO-8859-1").indexOf("dokument");
        p7[at] ^= 1;
        Files.write(dir.resolve("zmieniony.p7s"), p7);
        assertEquals(2, verify(dir.resolve("zmieniony.p7s").toFile(), null));
        // Changing the first letter to upper case alters the detached data, so the detached
        // signature from the second pass must fail with 2.
        Files.write(data.toPath(), "Dokument do podpisu".getBytes());
        assertEquals(2, verify(dir.resolve("podpisfalse.p7s").toFile(), data));
    }

    @Test
    void signatureFileOfARelativePathVerifiesAndAMissingOneIsAnError() throws Exception {
        Path p7 = dir.resolve("wzgledny.p7s");
        new SigningAdapter(null).createSignature(new TransportResource(DATA), new TransportSink(p7.toUri()), props(SignatureType.PKCS7, true, anna));
        // Builds a URI with no scheme, holding only a path relative to the working directory, so
        // the adapter has to resolve a plain relative path.
        URI relative = new URI(null, null, Path.of("").toAbsolutePath().relativize(p7).toString(), null);
        assertEquals(0, new VerifyingAdapter().verifyData(relative, new VerifyingProperties()).getResult());
        assertFalse(CryptoUtils.isLargeUri(relative));
        // A missing signature file surfaces as TransportException rather than as an error result.
        assertThrows(TransportException.class, () -> SignatureHelper.readSignerInfos(dir.resolve("brak.p7s").toUri()));
    }

    @Test
    void timeStampedFromStreamsAndParallel() throws Exception {
        SigningAdapter adapter = new SigningAdapter(null);
        TransportSink sink = new TransportSink();
        SigningResultWrapper r = adapter.createSignature(new TransportResource(DATA), sink, props(SignatureType.PKCS7_T, true, anna));
        assertEquals(1, r.getResult(), r.getFailMessage());
        SignerInformation si = bcVerify(sink.getBytes(), null, 1);
        // Reads the time-stamp token from the signer's unsigned attribute with this OID; its
        // message imprint must equal the SHA-256 of the signature value, so the token stamps the
        // signature, not the data.
        TimeStampToken token = new TimeStampToken(new CMSSignedData(si.getUnsignedAttributes()
                .get(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14")).getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(si.getSignature()), token.getTimeStampInfo().getMessageImprintDigest());
        Path p7 = dir.resolve("t.p7s");
        Files.write(p7, sink.getBytes());
        assertEquals(0, verify(p7.toFile(), null));

        KeyCertInfo second = TestKeys.fileKey(TestKeys.p12(dir, "CN=Jan Kowalski,O=Plik,C=PL", ca, caKey));
        TransportSink both = new TransportSink();
        // Adds Jan's signer to the time-stamped message; the original signer and its token must
        // still verify alongside the new one.
        r = adapter.createParallelSignature(new TransportResource(sink.getBytes()), new TransportResource(DATA), both,
                props(SignatureType.PKCS7, true, second));
        assertEquals(1, r.getResult(), r.getFailMessage());
        bcVerify(both.getBytes(), null, 2);
        Files.write(p7, both.getBytes());
        assertEquals(0, verify(p7.toFile(), null));

        // With the server stopped, a PKCS7_T request cannot reach the TSA, so signing returns 2
        // with the connection message; this comes last in the test because the server stays down.
        server.stop();
        r = adapter.createSignature(new TransportResource(DATA), new TransportSink(), props(SignatureType.PKCS7_T, true, anna));
        assertEquals(2, r.getResult());
        assertTrue(r.getFailMessage().startsWith("Brak połączenia z serwerem znaczników czasu"), r.getFailMessage());
    }

    @Test
    void parallelSha512ToSha256KeepsBothDigestAlgorithmsAndTheCrlForOpenssl() throws Exception {
        SigningAdapter adapter = new SigningAdapter(null);
        TransportSink first = new TransportSink();
        assertEquals(1, adapter.createSignature(new TransportResource(DATA), first, props(SignatureType.PKCS7_T, true, anna)).getResult());
        CMSSignedData cms = new CMSSignedData(first.getBytes());
        // An empty CRL issued by the test CA is placed in the first message to check that later
        // parallel signatures carry it along.
        X509CRLHolder crl = new X509v2CRLBuilder(new X500Name("CN=Test CA,C=PL"), new java.util.Date())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
        cms = CMSSignedData.replaceCertificatesAndCRLs(cms, cms.getCertificates(), null, new CollectionStore<>(List.of(crl)));
        SigningProperties p = props(SignatureType.PKCS7_T, true, TestKeys.fileKey(TestKeys.p12(dir, "CN=Jan Kowalski,O=Plik,C=PL", ca, caKey)));
        // The second signer uses SHA-512; the first and third use SHA-256.
        p.setDigestAlgorithm(SupportedDigestAlgorithm.SHA512);
        TransportSink both = new TransportSink();
        // With null detached data, the content is taken from the attached message.
        SigningResultWrapper r = adapter.createParallelSignature(new TransportResource(cms.getEncoded()), null, both, p);
        assertEquals(1, r.getResult(), r.getFailMessage());
        TransportSink three = new TransportSink();
        r = adapter.createParallelSignature(new TransportResource(both.getBytes()), null, three, props(SignatureType.PKCS7, true, anna));
        assertEquals(1, r.getResult(), r.getFailMessage());
        SignedData sd = SignedData.getInstance(new CMSSignedData(three.getBytes()).toASN1Structure().getContent());
        // Three signers share two distinct digest algorithms, so the set must list the SHA-256 and
        // SHA-512 OIDs once each, compared in sorted order.
        assertEquals("[2.16.840.1.101.3.4.2.1, 2.16.840.1.101.3.4.2.3]", Arrays.toString(Arrays.stream(sd.getDigestAlgorithms().toArray())
                .map(a -> AlgorithmIdentifier.getInstance(a).getAlgorithm().getId()).sorted().toArray()));
        assertArrayEquals(crl.getEncoded(), sd.getCRLs().getObjectAt(0).toASN1Primitive().getEncoded());
        Path p7 = Files.write(dir.resolve("trzy.p7s"), three.getBytes());
        // With -noverify, openssl checks the signatures without building certificate chains and
        // writes the attached content to trzy.txt.
        TestKeys.run(dir, "openssl", "cms", "-verify", "-noverify", "-inform", "DER", "-in", p7.toString(), "-out", dir.resolve("trzy.txt").toString());
        assertArrayEquals(DATA, Files.readAllBytes(dir.resolve("trzy.txt")));
        bcVerify(three.getBytes(), null, 3);
    }

    @Test
    void timeStampOfATsaOutsideTheLocalStoreFailsAndATokenWithoutCertificateIsFoundInTheStore() throws Exception {
        TransportSink sink = new TransportSink();
        assertEquals(1, new SigningAdapter(null).createSignature(new TransportResource(DATA), sink, props(SignatureType.PKCS7_T, true, anna)).getResult());
        SignerInformation si = bcVerify(sink.getBytes(), null, 1);
        ASN1ObjectIdentifier tst = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.14");
        // Copies the time-stamp token with its certificates and CRLs removed, makes it the
        // signer's only unsigned attribute, and rebuilds the message around that signer.
        CMSSignedData bareToken = CMSSignedData.replaceCertificatesAndCRLs(new CMSSignedData(
                si.getUnsignedAttributes().get(tst).getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()), null, null, null);
        si = SignerInformation.replaceUnsignedAttributes(si, new AttributeTable(new Attribute(tst, new DERSet(bareToken.toASN1Structure()))));
        byte[] bare = CMSSignedData.replaceSigners(new CMSSignedData(sink.getBytes()), new SignerInformationStore(si)).getEncoded();
        // Confirms that the bare token carries no certificate at all.
        assertTrue(new TimeStampToken(bareToken).getCertificates().getMatches(null).isEmpty());
        LocalStore caOnly = new LocalStore();
        caOnly.addCACert(ca.getEncoded(), (byte[]) null);
        // Both the original and the bare token verify against the full store, so the TSA
        // certificate is found in the store when the token lacks it; against a store holding only
        // the CA, both must fail with the missing-certificate message.
        for (byte[] p7 : new byte[][] {sink.getBytes(), bare}) {
            Path file = Files.write(dir.resolve("tsa.p7s"), p7);
            VerifyingProperties vp = new VerifyingProperties();
            vp.setLocalStore(store);
            VerifyingResultWrapper v = new VerifyingAdapter().verifyData(file.toUri(), vp);
            assertEquals(0, v.getResult(), v.getFailureMessage());
            vp.setLocalStore(caOnly);
            v = new VerifyingAdapter().verifyData(file.toUri(), vp);
            assertEquals(2, v.getResult());
            assertTrue(v.getFailureMessage().contains("Nie znaleziono w magazynie lokalnym certyfikatu urzędu"), v.getFailureMessage());
        }
    }

    @Test
    void cardKeyQualifiedByTheLocalStoreGivesResultZero() throws Exception {
        // Creates a token with a key and certificate for Jan Karta issued by the test CA,
        // reachable through the TestKeys.MODULE library.
        TestKeys.token(dir, "CN=Jan Karta,O=Karta,C=PL", ca, caKey);
        ProvidersDescription pd = new ProvidersDescription();
        pd.addProvider(new HardwareProvider("Pkcs11TokenProvider", new File(TestKeys.MODULE).toURI()));
        ProviderManager manager = ProviderManager.getInstance(pd);
        LocalStore qualifying = new LocalStore();
        // The CA entry is enabled in this store, and with it the card key signs with result 0
        // rather than the 1 that file keys give.
        CaCertEntry root = CaCertEntry.create(ca.getEncoded(), (byte[]) null);
        root.setEnabled(true);
        qualifying.addCACert(root);
        // Takes the first key the manager reports for this store.
        SigningProperties p = props(SignatureType.PKCS7, true, manager.getKeyCertInfos(qualifying)[0]);
        p.setLocalStore(qualifying);
        TransportSink sink = new TransportSink();
        SigningResultWrapper r = new SigningAdapter(null).createSignature(new TransportResource(DATA), sink, p);
        // Stopped right after signing and before any assertion, so a failing assertion does not
        // leave the provider running.
        manager.stopCrypto();
        assertEquals(0, r.getResult(), r.getFailMessage());
        bcVerify(sink.getBytes(), null, 1);
    }
}
