/*
 * Tests TimeStampingAdapter against a time-stamp server started once on this machine. It
 * time-stamps a file, adds a signature time-stamp to a PKCS#7 signer, and adds time-stamps to
 * XAdES signatures in both the current and the v1.2.2 namespace. keys() runs first: it points
 * TimeStampingProperties at the server's /tsa path, puts a CA and the TSA certificate into a
 * shared LocalStore, installs a password handler and prepares SigningProperties for a PKCS#12 key.
 * Each test signs through sign(), hands the result to a fresh adapter from adapter(), and checks
 * what each token covers by comparing imprint() with a digest it computes itself. sign() changes
 * the shared SigningProperties, so every signature sets its type first.
 */
package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.tsp.TimeStampToken;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.c.c;
import org.mozilla.jss.c.u;
import org.mozilla.jss.c.w;
import org.apache.xml.security.c14n.Canonicalizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SignatureTypeDetector;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.model.XmlSignature;
import stubs.StandInServer;

/** TimeStampingAdapter against the stand-in TSA: a file's time-stamp, and one added to a PKCS#7 and to a XAdES-BES signature. */
class TimeStampingAdapterTest {
    /**
     * A static temporary folder is shared by the whole class: it is the server's root, and every
     * test writes its outputs into it.
     */
    @TempDir
    static Path dir;
    static StandInServer server;
    static X509Certificate tsaCert;
    static LocalStore store = new LocalStore();
    static TimeStampingProperties tsp = new TimeStampingProperties();
    static SigningProperties props = new SigningProperties();

    @BeforeAll
    static void keys() throws Exception {
        // The port given is 0 and the real one is read back with getPort(), so the TSA URL can
        // only be built after the server exists.
        server = new StandInServer(0, dir.toFile());
        // The certificate that imprint() validates every token against and whose serial number the
        // file test expects.
        tsaCert = TestKeys.tsa(server);
        tsp.setTimeStampHost("http://127.0.0.1:" + server.getPort() + "/tsa");
        tsp.setPublicProvider(new PublicProvider());
        KeyPair caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        // The same store is given to the adapter and to verify(), so the signer's CA and the TSA
        // are both known when a signature and its time-stamps are checked.
        store.addCACert(ca.getEncoded(), (byte[]) null);
        store.addCACert(tsaCert.getEncoded(), (byte[]) null);
        // Every password prompt is answered with the PKCS#12 password, whatever the key or the
        // wrong-password flag.
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci, TestKeys.P12_PASSWORD, 1), true);
        props.setDataAttach(true);
        // The signing key is issued by the CA made above, so its chain resolves through the store.
        props.setKeyCertInfo(TestKeys.fileKey(TestKeys.p12(dir, "CN=Anna Nowak,C=PL", ca, caKey)));
        props.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        props.setLocalStore(store);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** The token, validated against the TSA certificate; returns its imprint. */
    static byte[] imprint(byte[] token) throws Exception {
        // validate() throws if the token's signature does not match tsaCert, so a wrong TSA fails
        // the test instead of giving an imprint.
        TimeStampToken t = new TimeStampToken(new CMSSignedData(token));
        t.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsaCert));
        return t.getTimeStampInfo().getMessageImprintDigest();
    }

    static TimeStampingAdapter adapter() {
        // Each call builds a new adapter, so no adapter state carries from one test to another.
        return new TimeStampingAdapter(tsp, store, null, null);
    }

    static byte[] sign(SignatureType type) {
        props.setSignatureType(type);
        TransportSink sink = new TransportSink();
        // The bytes of "dokument" are signed into the sink; for SigningAdapter a result of 1 is
        // success, and the failure message is the assertion message.
        SigningResultWrapper r = new SigningAdapter(null).createSignature(new TransportResource("dokument".getBytes()), sink, props);
        assertEquals(1, r.getResult(), r.getFailMessage());
        return sink.getBytes();
    }

    /**
     * Returns the verifier's result code; the tests expect 0 for a valid signature.
     */
    static int verify(Path signature) {
        VerifyingProperties vp = new VerifyingProperties();
        vp.setLocalStore(store);
        return new VerifyingAdapter().verifyData(signature.toUri(), vp).getResult();
    }

    @Test
    void fileTimeStampCoversTheFileDigest() throws Exception {
        Path data = Files.write(dir.resolve("dane.txt"), "dokument".getBytes());
        TimeStampingResult r = adapter().sign(data.toUri(), dir.resolve("dane.tst").toUri());
        assertNull(r.getFailureMessage());
        assertEquals(tsaCert.getSerialNumber(), r.getCertificate().d().b());
        // The token must cover the SHA-256 of the file's bytes as read back from disk, not the
        // file's name or URI.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(data)),
                imprint(Files.readAllBytes(dir.resolve("dane.tst"))));
    }

    @Test
    void timeStampAddedToAPkcs7SignatureVerifies() throws Exception {
        // The PKCS#7 from sign() is decoded and its first signer entry taken; the same object then
        // goes through addTimeStamp, saveCms and toCmsBytes.
        w signerInfo = (w) ((u) ((c) CertificateUtils.decode(c.f(), sign(SignatureType.PKCS7))).c()).h().a(0);
        TimeStampingAdapter adapter = adapter();
        assertNull(adapter.addTimeStamp(signerInfo).getFailureMessage());
        Path p7 = dir.resolve("t.p7s");
        adapter.saveCms(signerInfo, p7.toUri());
        // The saved file must equal toCmsBytes byte for byte, so saveCms writes exactly that
        // encoding.
        assertArrayEquals(adapter.toCmsBytes(signerInfo), Files.readAllBytes(p7));
        assertEquals(0, verify(p7));
        SignerInformation si = new CMSSignedData(Files.readAllBytes(p7)).getSignerInfos().iterator().next();
        // The signature time-stamp's imprint is the SHA-256 of the signer's signature value, read
        // from the first value of the id_aa_signatureTimeStampToken unsigned attribute.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(si.getSignature()), imprint(si.getUnsignedAttributes()
                .get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken).getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
    }

    /** In debug mode adapters without a listener report to none; the time-stamp goes into a new set of unsigned attributes. */
    @Test
    void debugModeWithoutAListener() throws Exception {
        w signerInfo = (w) ((u) ((c) CertificateUtils.decode(c.f(), sign(SignatureType.PKCS7))).c()).h().a(0);
        // debugMode is a static flag, so the finally block resets it for the other tests whatever
        // happens here.
        LibraryAdapter.debugMode = true;
        try {
            assertNull(adapter().addTimeStamp(signerInfo).getFailureMessage());
            assertEquals(1, signerInfo.j().a_3());
            // These calls have no listener; the test passes if they return without throwing.
            new SignerBase().reportStart(0);
            new VerifierBase().reportEnd(0);
            new pl.com.galmelix.crypto.envelope.EnvelopeAdapter().reportEnd(0);
        } finally {
            LibraryAdapter.debugMode = false;
        }
    }

    @Test
    void timeStampsAddedToAXadesBesSignatureMakeItXadesT() throws Exception {
        XMLDecoder decoder = new XMLDecoder();
        // The first signature of the parsed XAdES-BES document is the one both time-stamps are
        // added to.
        XmlSignature signature = decoder.decode(decoder.parse(sign(SignatureType.XAdES_BES))).getSignatures().get(0);
        TimeStampingAdapter adapter = adapter();
        assertNotNull(adapter.signXml(signature).getCertificate());
        adapter.signXml(signature); // the second one goes into the UnsignedSignatureProperties the first made
        Path xml = dir.resolve("t.xml");
        adapter.saveXml(signature, xml.toUri());
        // The saved XML must equal toXmlBytes byte for byte.
        assertArrayEquals(adapter.toXmlBytes(signature), Files.readAllBytes(xml));
        assertEquals(0, verify(xml));
        // With signature time-stamps present, the detector must report XAdES_T rather than
        // XAdES_BES.
        assertEquals(SignatureType.XAdES_T, SignatureTypeDetector.detect(xml.toUri()));
        NodeList stamps = decoder.parse(Files.readAllBytes(xml)).getElementsByTagNameNS(XmlElement.XADES, "EncapsulatedTimeStamp");
        assertEquals(2, stamps.getLength());
        // Each EncapsulatedTimeStamp sits in a SignatureTimeStamp, so equal grandparents mean both
        // stamps share one UnsignedSignatureProperties.
        assertSame(stamps.item(0).getParentNode().getParentNode(), stamps.item(1).getParentNode().getParentNode());
        // Both tokens cover the same signature, so their imprints must match, and each must
        // validate against the TSA certificate.
        assertArrayEquals(imprint(Base64.getMimeDecoder().decode(stamps.item(0).getTextContent())),
                imprint(Base64.getMimeDecoder().decode(stamps.item(1).getTextContent())));
    }

    @Test
    void timeStampOnAXades122SignatureNamesTheSignatureValueWithHashDataInfo() throws Exception {
        String v122 = "http://uri.etsi.org/01903/v1.2.2#";
        XMLDecoder decoder = new XMLDecoder();
        // Every occurrence of the current XAdES namespace in the signed text is swapped for v1.2.2
        // before decoding, so the adapter sees an older-version signature.
        XmlSignature signature = decoder.decode(decoder.parse(new String(sign(SignatureType.XAdES_BES), "UTF-8")
                .replace(XmlElement.XADES, v122).getBytes("UTF-8"))).getSignatures().get(0);
        adapter().signXml(signature);
        // A second adapter serialises the signature, so signXml's result must be kept in the
        // XmlSignature, not in the adapter.
        Document d = decoder.parse(adapter().toXmlBytes(signature));
        Element value = (Element) d.getElementsByTagNameNS(XmlElement.DS, "SignatureValue").item(0);
        Element stamp = (Element) d.getElementsByTagNameNS(v122, "SignatureTimeStamp").item(0);
        Element info = (Element) stamp.getElementsByTagNameNS(v122, "HashDataInfo").item(0);
        // HashDataInfo's uri attribute must name the SignatureValue by its Id with a leading '#'.
        assertEquals("#" + value.getAttribute("Id"), info.getAttribute("uri"));
        assertEquals(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS,
                ((Element) info.getElementsByTagNameNS(XmlElement.DS, "Transform").item(0)).getAttribute("Algorithm"));
        // Counting with the wildcard namespace, there must be no Include and no
        // CanonicalizationMethod element inside the stamp.
        assertEquals(0, stamp.getElementsByTagNameNS("*", "Include").getLength() + stamp.getElementsByTagNameNS("*", "CanonicalizationMethod").getLength());
        // Apache XML Security must be initialised before Canonicalizer.getInstance can find an
        // algorithm.
        org.apache.xml.security.Init.init();
        java.io.ByteArrayOutputStream c14n = new java.io.ByteArrayOutputStream();
        Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS).canonicalizeSubtree(value, c14n);
        // The imprint must equal the SHA-256 of the SignatureValue element under inclusive C14N
        // without comments: the same data and transform that HashDataInfo names.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(c14n.toByteArray()),
                imprint(Base64.getMimeDecoder().decode(stamp.getElementsByTagNameNS(v122, "EncapsulatedTimeStamp").item(0).getTextContent())));
    }
}
