package pl.com.galmelix.crypto.library.adapters;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.apache.xml.security.c14n.Canonicalizer;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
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
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import pl.com.galmelix.TestKeys;
import pl.com.galmelix.codec.CertificateChainTest;
import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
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

/** TimeStampingAdapter against the stand-in TSA: a file's time-stamp, one added to a PKCS#7 signature, and to a XAdES one. */
class TimeStampingAdapterTest {
    @TempDir
    static Path dir;
    static StandInServer server;
    static X509Certificate tsaCert;
    static LocalStore store = new LocalStore();
    static TimeStampingProperties tsp = new TimeStampingProperties();

    @BeforeAll
    static void tsa() throws Exception {
        KeyPair tsa = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        tsaCert = TestKeys.certificate(tsa, "CN=TSA,C=PL", new Extension(Extension.extendedKeyUsage, true,
                new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
        server = new StandInServer(0, dir.toFile());
        server.addTimeStampAuthority(tsa.getPrivate(), tsaCert);
        store.addCACert(tsaCert.getEncoded(), (byte[]) null);
        tsp.setTimeStampHost("http://127.0.0.1:" + server.getPort() + "/tsa");
        tsp.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        tsp.setPublicProvider(new PublicProvider());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** The token, validated against the TSA certificate; returns its imprint. */
    static byte[] imprint(byte[] token) throws Exception {
        TimeStampToken t = new TimeStampToken(new CMSSignedData(token));
        t.validate(new JcaSimpleSignerInfoVerifierBuilder().build(tsaCert));
        return t.getTimeStampInfo().getMessageImprintDigest();
    }

    static TimeStampingAdapter adapter() {
        return new TimeStampingAdapter(tsp, store, null, null);
    }

    @Test
    void fileTimeStampCoversTheFileDigest() throws Exception {
        Path data = Files.write(dir.resolve("dane.txt"), "dokument".getBytes());
        TimeStampingResult r = adapter().sign(data.toUri(), dir.resolve("dane.tst").toUri());
        assertNull(r.getFailureMessage());
        assertEquals(tsaCert.getSerialNumber(), r.getCertificate().d().b());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(data)),
                imprint(Files.readAllBytes(dir.resolve("dane.tst"))));
    }

    @Test
    void timeStampAddedToAPkcs7SignatureVerifies() throws Exception {
        KeyPair caKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X509Certificate ca = CertificateChainTest.cert("CN=Test CA,C=PL", caKey, null, null);
        PasswordContainer.getInstance((kci, container, wrong) -> container.setPasswordValidity(kci, TestKeys.P12_PASSWORD, 1), true);
        SigningProperties p = new SigningProperties();
        p.setSignatureType(SignatureType.PKCS7);
        p.setDataAttach(true);
        p.setKeyCertInfo(TestKeys.fileKey(TestKeys.p12(dir, "CN=Anna Nowak,C=PL", ca, caKey)));
        p.setDigestAlgorithm(SupportedDigestAlgorithm.SHA256);
        p.setLocalStore(store);
        store.addCACert(ca.getEncoded(), (byte[]) null);
        TransportSink sink = new TransportSink();
        SigningResultWrapper r = new SigningAdapter(null).createSignature(new TransportResource("dokument".getBytes()), sink, p);
        assertEquals(1, r.getResult(), r.getFailMessage());

        w signerInfo = (w) ((u) ((c) CertificateUtils.decode(c.f(), sink.getBytes())).c()).h().a(0);
        TimeStampingAdapter adapter = adapter();
        assertNull(adapter.addTimeStamp(signerInfo).getFailureMessage());
        Path p7 = dir.resolve("t.p7s");
        adapter.saveCms(signerInfo, p7.toUri());
        assertArrayEquals(adapter.toCmsBytes(signerInfo), Files.readAllBytes(p7));
        assertEquals(0, Pkcs7AdaptersTest.verify(p7.toFile(), null));
        SignerInformation si = new CMSSignedData(Files.readAllBytes(p7)).getSignerInfos().iterator().next();
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(si.getSignature()), imprint(si.getUnsignedAttributes()
                .get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken).getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded()));
    }

    @Test
    void signatureTimeStampsAddedToAXadesBesSignature() throws Exception {
        String bes = "<ds:Signature xmlns:ds=\"" + XmlElement.DS + "\" Id=\"S1\"><ds:SignedInfo>"
                + "<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>"
                + "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/><ds:Reference URI=\"#SP1\">"
                + "<ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><ds:DigestValue>AAAA</ds:DigestValue>"
                + "</ds:Reference></ds:SignedInfo><ds:SignatureValue Id=\"SV1\">AQID</ds:SignatureValue><ds:Object>"
                + "<QualifyingProperties xmlns=\"" + XmlElement.XADES + "\" Target=\"#S1\"><SignedProperties Id=\"SP1\"/>"
                + "</QualifyingProperties></ds:Object></ds:Signature>";
        XMLDecoder decoder = new XMLDecoder();
        XmlSignature signature = decoder.decode(decoder.parse(bes.getBytes("UTF-8"))).getSignatures().get(0);
        TimeStampingAdapter adapter = adapter();
        assertNotNull(adapter.signXml(signature).getCertificate());
        adapter.signXml(signature); // the second one goes into the UnsignedSignatureProperties the first made
        Path xml = dir.resolve("t.xml");
        adapter.saveXml(signature, xml.toUri());
        assertArrayEquals(adapter.toXmlBytes(signature), Files.readAllBytes(xml));

        Document doc = decoder.parse(Files.readAllBytes(xml));
        NodeList stamps = doc.getElementsByTagNameNS(XmlElement.XADES, "EncapsulatedTimeStamp");
        assertEquals(2, stamps.getLength());
        assertSame(stamps.item(0).getParentNode().getParentNode(), stamps.item(1).getParentNode().getParentNode());
        assertEquals("UnsignedSignatureProperties", stamps.item(0).getParentNode().getParentNode().getLocalName());
        org.apache.xml.security.Init.init();
        ByteArrayOutputStream c14n = new ByteArrayOutputStream();
        Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS)
                .canonicalizeSubtree(doc.getElementsByTagNameNS(XmlElement.DS, "SignatureValue").item(0), c14n);
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(c14n.toByteArray()),
                    imprint(Base64.getMimeDecoder().decode(stamps.item(i).getTextContent())));
        }
    }
}
