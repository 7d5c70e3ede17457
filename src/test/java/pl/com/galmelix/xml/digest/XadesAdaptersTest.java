/*
 * Signs files through SigningAdapter as PKCS7 and at XAdES-BES, -T, -C and -A, then checks them
 * with VerifyingAdapter and separately by validating every ds:Signature with Santuario. Static
 * state is prepared once: a test CA key and certificate, a StandInServer serving the temp
 * directory (the CA's CRL and a time-stamp service at /tsa), a LocalStore trusting the CA and the
 * TSA, time-stamping properties pointing at that server, and a PasswordContainer answering key
 * password prompts. Signing must return 1; verification returns 0 for a valid signature and 2 for
 * a failed one in these assertions. The tests cover tampering, large enveloping content, the parts
 * each level adds, the archive time-stamp input, counter-signing, revocation and a PKCS#11 token
 * key.
 */
package pl.com.galmelix.xml.digest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.adapters.SigningAdapter;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.keystore.FileKeyStoreProvider;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11TokenProvider;
import pl.com.galmelix.localstore.LocalStore;
import stubs.StandInServer;

/** XAdES signing through SigningAdapter and verification through VerifyingAdapter and Santuario. */
class XadesAdaptersTest {
    @TempDir
    static Path dir;
    static KeyCertInfo anna;
    static X509Certificate ca;
    static KeyPair caKey;
    static byte[] crl;
    /**
     * One trust store used by both signing and verifying, filled in keys().
     */
    static LocalStore store = new LocalStore();
    static StandInServer server;
    static TimeStampingProperties tsp = new TimeStampingProperties();

    @BeforeAll
    static void keys() throws Exception {
        caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        // URLs below take the port from getPort(), not from the constructor argument.
        server = new StandInServer(0, dir.toFile());
        crl = crl(null);
        // Written before any signer exists, so the distribution point in signer certificates finds
        // a CRL with no revoked entries at /ca.crl.
        Files.write(dir.resolve("ca.crl"), crl);
        anna = signer("CN=Anna Nowak,O=Plik,C=PL", server);
        X509Certificate tsaCert = TestKeys.tsa(server);
        // Trusting both the CA and the TSA certificate lets the chains of the signer and of
        // time-stamp tokens be built.
        store.addCACert(ca.getEncoded(), (byte[]) null);
        store.addCACert(tsaCert.getEncoded(), (byte[]) null);
        tsp.setTimeStampHost("http://127.0.0.1:" + server.getPort() + "/tsa");
        tsp.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        // Password callback: file key stores get the P12 password, any other provider, such as the
        // PKCS#11 token, gets the PIN.
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci,
                kci.getPrivateProvider() instanceof FileKeyStoreProvider ? TestKeys.P12_PASSWORD : TestKeys.PIN.toCharArray(), 1), true);
        // Santuario must be initialized before XMLSignature or Canonicalizer is used.
        org.apache.xml.security.Init.init();
    }

    /** A signer's key issued by the test CA, with a CRL distribution point at the server's /ca.crl. */
    static KeyCertInfo signer(String dn, StandInServer at) throws Exception {
        // The URI points at whichever server is passed in, so the revocation test can serve a
        // different CRL from a second server.
        GeneralNames crlUrl = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, "http://127.0.0.1:" + at.getPort() + "/ca.crl"));
        return TestKeys.fileKey(TestKeys.p12(dir, dn, ca, caKey, new Extension(Extension.cRLDistributionPoints, false,
                new CRLDistPoint(new DistributionPoint[] {new DistributionPoint(new DistributionPointName(crlUrl), null, null)}).getEncoded())));
    }

    /** A CRL of the test CA, listing the serial (revoked an hour ago for keyCompromise) when it is given. */
    static byte[] crl(BigInteger revoked) throws Exception {
        // Issuer name is taken from the CA certificate's encoded subject so it matches exactly;
        // thisUpdate is the current time.
        X509v2CRLBuilder b = new X509v2CRLBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()), new java.util.Date());
        if (revoked != null) {
            // 3600000 ms is one hour, so the revocation date lies an hour in the past.
            b.addCRLEntry(revoked, new java.util.Date(System.currentTimeMillis() - 3600000L), CRLReason.keyCompromise);
        }
        // Returns the DER bytes signed with the CA key; the level test hashes and base64-encodes
        // exactly these bytes.
        return b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * attach selects enveloping (true) or detached (false) output and enveloped puts the signature
     * inside the data's own XML; every signature uses SHA-256, the shared store and time stamping,
     * and the file is written to dir under name.
     */
    static File sign(SignatureType type, boolean attach, boolean enveloped, File data, String name, KeyCertInfo key) throws Exception {
        SigningProperties p = new SigningProperties();
        p.setSignatureType(type);
        p.setDataAttach(attach);
        p.setEnveloped(enveloped);
        p.setKeyCertInfo(key);
        p.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        p.setLocalStore(store);
        p.setTimeStampingProperties(tsp);
        File out = dir.resolve(name).toFile();
        SigningResultWrapper r = new SigningAdapter(null).createSignature(data.toURI(), out.toURI(), p);
        // Failure message and stack trace become the assertion message, so a signing error shows
        // its cause.
        assertEquals(1, r.getResult(), r.getFailMessage() + r.getStackTrace());
        return out;
    }

    /**
     * A non-null upgrade asks the verifier to raise the signature to that type, which rewrites the
     * file in place; null only verifies.
     */
    static VerifyingProperties properties(SignatureType upgrade) {
        VerifyingProperties vp = new VerifyingProperties();
        vp.setLocalStore(store);
        vp.setTimeStampingProperties(tsp);
        vp.setNewSignatureType(upgrade);
        return vp;
    }

    static int verify(File signature, SignatureType upgrade) {
        return result(signature, upgrade).getResult();
    }

    static VerifyingResultWrapper result(File signature, SignatureType upgrade) {
        return new VerifyingAdapter().verifyData(signature.toURI(), properties(upgrade));
    }

    /**
     * Validates each ds:Signature in the file, counter-signatures included, with its own KeyInfo
     * certificate and returns the first in document order.
     */
    static XMLSignature santuario(File signature) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(signature);
        // The "*" wildcards match every element in any namespace; registering each Id attribute as
        // an ID lets "#id" references resolve.
        org.w3c.dom.NodeList all = d.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            if (((Element) all.item(i)).hasAttribute("Id")) {
                ((Element) all.item(i)).setIdAttribute("Id", true);
            }
        }
        org.w3c.dom.NodeList signatures = d.getElementsByTagNameNS(pl.com.galmelix.xml.XmlElement.DS, "Signature");
        XMLSignature first = null;
        for (int i = 0; i < signatures.getLength(); i++) { // with the counter-signatures
            // The file's URI is the base URI so that relative references to detached data resolve
            // through ResolverLocalFilesystem.
            XMLSignature s = new XMLSignature((Element) signatures.item(i), signature.toURI().toString());
            s.addResourceResolver(new ResolverLocalFilesystem());
            // Santuario's checkSignatureValue also validates the SignedInfo references, so a wrong
            // digest fails here too.
            assertTrue(s.checkSignatureValue(s.getKeyInfo().getX509Certificate()));
            first = first == null ? s : first;
        }
        return first;
    }

    static File data(String name, String text) throws Exception {
        // Files.writeString writes UTF-8.
        return Files.writeString(dir.resolve(name), text).toFile();
    }

    @Test
    void besDetachedAndEnvelopingValidateAndAChangedByteFails() throws Exception {
        File data = data("dane.txt", "dokument do podpisu");
        // Produces besfalse.xml (detached) and bestrue.xml (enveloping), which are reread after
        // the loop.
        for (boolean attach : new boolean[] {false, true}) {
            File xml = sign(SignatureType.XAdES_BES, attach, false, data, "bes" + attach + ".xml", anna);
            santuario(xml);
            VerifyingResultWrapper r = result(xml, null);
            assertEquals(0, r.getResult());
            // The path has two entries: the CA first, then the signer.
            assertEquals(2, r.getCertPath().length);
            assertArrayEquals(ca.getEncoded(), r.getCertPath()[0].getBuffer());
            assertEquals("Anna Nowak", r.getCertPath()[1].getSubjectCommonName());
            assertEquals(SignatureType.XAdES_BES, pl.com.galmelix.crypto.library.SignatureTypeDetector.detect(xml.toURI()));
        }
        // Changing only the first letter's case alters the detached data besfalse.xml refers to,
        // so it must verify as 2.
        Files.writeString(data.toPath(), "Dokument do podpisu");
        assertEquals(2, verify(dir.resolve("besfalse.xml").toFile(), null));
        String enveloping = Files.readString(dir.resolve("bestrue.xml"));
        // Takes the character three positions before the first </Object> and sets it to B if it is
        // A, otherwise to A, so exactly one character changes.
        int at = enveloping.indexOf("</Object>") - 3;
        Files.writeString(dir.resolve("zmieniony.xml"), enveloping.substring(0, at) + (enveloping.charAt(at) == 'A' ? 'B' : 'A') + enveloping.substring(at + 1));
        assertEquals(2, verify(dir.resolve("zmieniony.xml").toFile(), null));
    }

    /** Over 1 MiB of base64 the verifier reads the ds:Object's content from the file XmlTransformer swapped it to. */
    @Test
    void envelopingOverAMegabyteOfBase64VerifiesAndUpgradesToA() throws Exception {
        // "dane " repeated 160000 times is 800000 bytes; base64 makes 266667 groups of 4, i.e.
        // 1066668 characters, above 1048576.
        File xml = sign(SignatureType.XAdES_BES, true, false, data("duze.txt", "dane ".repeat(160000)), "duze.xml", anna);
        santuario(xml);
        // Upgrading to A rewrites the file, so it is checked with Santuario again and then
        // detected as XAdES-A.
        assertEquals(0, verify(xml, SignatureType.XAdES_A));
        santuario(xml);
        assertEquals(SignatureType.XAdES_A, pl.com.galmelix.crypto.library.SignatureTypeDetector.detect(xml.toURI()));
        assertEquals(0, verify(xml, null));
    }

    @Test
    void levelsTAndCAndAAddTheirPartsAndVerify() throws Exception {
        File data = data("poziomy.txt", "dane");
        // parts[i] names an element the level types[i] must add.
        String[] parts = {"SignatureTimeStamp", "CompleteCertificateRefs", "ArchiveTimeStamp"};
        SignatureType[] types = {SignatureType.XAdES_T, SignatureType.XAdES_C, SignatureType.XAdES_A};
        for (int i = 0; i < 3; i++) {
            File xml = sign(types[i], true, false, data, "poziom" + i + ".xml", anna);
            // Whitespace is removed so the patterns do not depend on indentation or line-wrapped
            // base64.
            String text = Files.readString(xml.toPath()).replaceAll("\\s", "");
            assertTrue(text.contains(parts[i]));
            // For C and A the CRLRef digest must equal the base64 SHA-256 of the served CRL; for T
            // no such CRLRef may appear; the text is the failure message.
            assertEquals(i > 0, text.matches("(?s).*<CRLRef>.*<DigestValue[^>]*>" + java.util.regex.Pattern.quote(java.util.Base64.getEncoder()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(crl))) + "</.*"), text);
            // Only level A must embed the complete CRL as base64 in EncapsulatedCRLValue.
            assertTrue(i < 2 || text.contains(java.util.Base64.getEncoder().encodeToString(crl) + "</EncapsulatedCRLValue>"));
            santuario(xml);
            assertEquals(0, verify(xml, null));
        }
    }

    /**
     * Recomputes the input of the ArchiveTimeStamp from the parsed signature and compares its
     * SHA-256 with the token's message imprint, for detached and enveloping data.
     */
    @Test
    void archiveTimeStampCoversTheSignedDataAsEtsi771Says() throws Exception {
        File data = data("archiwum.txt", "dane do archiwum");
        for (boolean attach : new boolean[] {false, true}) {
            File xml = sign(SignatureType.XAdES_A, attach, false, data, "archiwum" + attach + ".xml", anna);
            XMLSignature s = santuario(xml);
            // ETSI TS 101 903 v1.3.2 7.7.1: each reference's data after its transforms, SignedInfo, SignatureValue, KeyInfo,
            // the unsigned signature properties before the ArchiveTimeStamp, the ds:Objects that no reference names but that of
            // QualifyingProperties
            java.io.ByteArrayOutputStream in = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < s.getSignedInfo().getLength(); i++) {
                in.write(s.getSignedInfo().item(i).getContentsAfterTransformation().getBytes());
            }
            Element sig = s.getElement();
            java.util.List<org.w3c.dom.Node> parts = new java.util.ArrayList<>();
            for (String name : new String[] {"SignedInfo", "SignatureValue", "KeyInfo"}) {
                parts.add(sig.getElementsByTagNameNS(org.apache.xml.security.utils.Constants.SignatureSpecNS, name).item(0));
            }
            Element stamp = (Element) sig.getElementsByTagNameNS("*", "ArchiveTimeStamp").item(0);
            // Every element before the ArchiveTimeStamp in its parent, in document order; text
            // nodes are skipped.
            for (org.w3c.dom.Node n = stamp.getParentNode().getFirstChild(); n != stamp; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    parts.add(n);
                }
            }
            java.util.Set<String> named = new java.util.HashSet<>();
            for (int i = 0; i < s.getSignedInfo().getLength(); i++) {
                named.add(s.getSignedInfo().item(i).getURI());
            }
            // Skips the Object carrying QualifyingProperties and any Object a reference names by
            // "#id".
            for (int i = 0; i < s.getObjectLength(); i++) {
                if (s.getObjectItem(i).getElement().getElementsByTagNameNS("*", "QualifyingProperties").getLength() == 0
                        && !named.contains("#" + s.getObjectItem(i).getId())) {
                    parts.add(s.getObjectItem(i).getElement());
                }
            }
            for (org.w3c.dom.Node n : parts) {
                // Each part is appended after the reference data in inclusive canonical form
                // without comments.
                Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS).canonicalizeSubtree(n, in);
            }
            // The MIME decoder accepts line breaks inside the base64 of the time-stamp token.
            TimeStampToken token = new TimeStampToken(new CMSSignedData(java.util.Base64.getMimeDecoder().decode(
                    stamp.getElementsByTagNameNS("*", "EncapsulatedTimeStamp").item(0).getTextContent())));
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(in.toByteArray()), token.getTimeStampInfo().getMessageImprintDigest());
            assertEquals(0, verify(xml, null));
        }
        // Changing the detached data must make the detached archive signature fail with 2.
        Files.writeString(data.toPath(), "Dane do archiwum");
        assertEquals(2, verify(dir.resolve("archiwumfalse.xml").toFile(), null));
    }

    @Test
    void counterSignatureEnvelopedAndUpgrade() throws Exception {
        File xml = sign(SignatureType.XAdES_BES, true, false, data("c.txt", "kontrasygnata"), "c.xml", anna);
        // Keeps only the Id of a SignatureValue; the greedy prefix picks the last one with an Id,
        // and this file has one signature.
        String valueId = Files.readString(xml.toPath()).replaceAll("(?s).*<SignatureValue Id=\"([^\"]+)\".*", "$1");
        SigningProperties p = new SigningProperties();
        p.setSignatureType(SignatureType.XAdES_BES);
        p.setKeyCertInfo(anna);
        p.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        p.setLocalStore(store);
        File counter = dir.resolve("c2.xml").toFile();
        // Counter-signs the SignatureValue with that id, reading c.xml and writing c2.xml; no time
        // stamping is configured.
        SigningResultWrapper r = new SigningAdapter(null).createCounterSignature(new pl.com.galmelix.transport.TransportResource(xml.toURI()),
                new pl.com.galmelix.transport.TransportSink(counter.toURI()), valueId, p);
        assertEquals(1, r.getResult(), r.getFailMessage() + r.getStackTrace());
        assertTrue(Files.readString(counter.toPath()).contains("CounterSignature"));
        assertEquals(0, verify(counter, null));
        assertEquals(0, verify(counter, SignatureType.XAdES_T)); // the counter-signature's signed bytes stay as they were
        // Splitting on the tag and subtracting one counts occurrences: exactly one
        // SignatureTimeStamp after the upgrade.
        assertEquals(1, Files.readString(counter.toPath()).split("<SignatureTimeStamp").length - 1);
        santuario(counter);
        assertEquals(0, verify(counter, null));

        // With enveloped true over XML data, the output keeps the document's own content and
        // carries the signature inside it.
        File epo = sign(SignatureType.XAdES_BES, false, true, data("epo.xml", "<Dokument><Tresc>zamowienie</Tresc></Dokument>"), "epo-sig.xml", anna);
        assertTrue(Files.readString(epo.toPath()).contains("<Tresc>zamowienie</Tresc>"));
        santuario(epo);
        assertEquals(0, verify(epo, null));

        // The original c.xml is upgraded in place to T and then detected as such.
        assertEquals(0, verify(xml, SignatureType.XAdES_T));
        assertEquals(SignatureType.XAdES_T, pl.com.galmelix.crypto.library.SignatureTypeDetector.detect(xml.toURI()));
        assertEquals(0, verify(xml, null));
    }

    @Test
    void revokedSignerFailsWithTheReasonFromTheDistributionPointAndFromTheValuesOfXadesC() throws Exception {
        // A second server with its own crl directory, so its CRL can be swapped without touching
        // the shared one.
        StandInServer crls = new StandInServer(0, Files.createDirectories(dir.resolve("crl")).toFile());
        KeyCertInfo jan = signer("CN=Jan Nowak,O=Plik,C=PL", crls);
        // A CRL listing Jan's serial, prepared now but served only after the first round of
        // checks.
        byte[] revoked = crl(new X509CertificateHolder(jan.getCert()).getSerialNumber());
        File data = data("odwolany.txt", "dane");
        File[] signatures = {sign(SignatureType.PKCS7, true, false, data, "odwolany.p7s", jan),
                sign(SignatureType.XAdES_BES, true, false, data, "odwolany.xml", jan)};
        // With the clean CRL served, both the PKCS7 and the XAdES signature first verify as 0.
        Files.write(dir.resolve("crl/ca.crl"), crl);
        for (File signature : signatures) {
            assertEquals(0, verify(signature, null));
        }
        // The revoked CRL is served before the XAdES-C signature is made, so the revocation data
        // it records lists Jan's serial.
        Files.write(dir.resolve("crl/ca.crl"), revoked);
        File c = sign(SignatureType.XAdES_C, true, false, data, "odwolany-c.xml", jan);
        for (File signature : signatures) {
            VerifyingResultWrapper r = new VerifyingAdapter().verifyData(signature.toURI(), properties(null));
            assertEquals(2, r.getResult(), r.getFailureMessage());
            // The failure message must equal this text exactly, and the report must name the CRL
            // issuer.
            assertEquals("Certyfikat podpisującego został unieważniony, powód: Naruszenie klucza", r.getFailureMessage());
            assertTrue(r.getTextReport().contains("Wystawca listy CRL: C=PL, CN=Test CA"), r.getTextReport());
        }
        // With the CRL server stopped, the outcome must come from the revocation data inside the
        // XAdES-C file, which setVerifyWithRevocationValues enables.
        crls.stop();
        VerifyingProperties vp = properties(null);
        vp.setVerifyWithRevocationValues(true);
        VerifyingResultWrapper r = new VerifyingAdapter().verifyData(c.toURI(), vp);
        assertEquals(2, r.getResult(), r.getFailureMessage() + r.getStackTrace());
        assertTrue(r.getFailureMessage().endsWith("Naruszenie klucza"), r.getFailureMessage());
    }

    @Test
    void besWithTheCardKeyValidates() throws Exception {
        // TestKeys.token is given the directory, this name and the CA certificate and key before
        // the provider enumerates tokens.
        TestKeys.token(dir, "CN=Jan Karta,O=Karta,C=PL", ca, caKey);
        Pkcs11TokenProvider card = new Pkcs11TokenProvider();
        card.enumerateTokens();
        // Uses the first key the token lists; being no FileKeyStoreProvider, it is unlocked with
        // the PIN.
        File xml = sign(SignatureType.XAdES_BES, true, false, data("karta.txt", "dane"), "karta.xml", card.getKeyCertInfos()[0]);
        card.shutdown();
        santuario(xml);
        assertEquals(0, verify(xml, null));
    }
}
