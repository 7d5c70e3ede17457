/*
 * Builds an enveloped XML signature with Apache XML Security, splices XAdES-T qualifying
 * properties (a counter-signature and a signature time-stamp) into its text, and reads it back
 * through XMLDecoder's model. read() collects the values in a fixed order, so the main test checks
 * them by index. It then compares the whole list after a toXmlString round trip. The other tests
 * edit the text of signedDocument() to drop SignatureMethod, add a DOCTYPE naming a missing DTD,
 * or add a CommitmentTypeIndication, and check how decoding reacts.
 */
package pl.com.galmelix.xml;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.model.RootSignature;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.signature.CanonicalizationTransform;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.signature.Transform;
import pl.com.galmelix.xml.signature.XPathTransform;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;

/** Reads a XAdES-T signature through the model as SignatureHelper does, writes it back and reads it again. */
class XadesModelTest
{
    /**
     * A default-namespace declaration put on QualifyingProperties, so its unprefixed children all
     * fall in the XAdES v1.3.2 namespace.
     */
    private static final String XADES = " xmlns=\"http://uri.etsi.org/01903/v1.3.2#\"";

    /** An enveloped signature made with Santuario, with XAdES-T properties and a counter-signature added by hand. */
    private static byte[] signedDocument() throws Exception {
        // Must run before XMLSignature and Transforms are used.
        org.apache.xml.security.Init.init();
        final Document doc = XmlUtils.newDocumentBuilder().newDocument();
        final Element root = doc.createElement("doc");
        root.appendChild(doc.createElement("data")).setTextContent("Zażółć");
        doc.appendChild(root);
        final XMLSignature sig = new XMLSignature(doc, "", XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256);
        sig.setId("S1");
        // The signature is placed in the root before signing, and the enveloped-signature
        // transform then removes it from the digested data.
        root.appendChild(sig.getElement());
        final Transforms transforms = new Transforms(doc);
        transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
        transforms.addTransform(Transforms.TRANSFORM_C14N_OMIT_COMMENTS);
        // An empty URI references the whole document.
        sig.addDocument("", transforms, "http://www.w3.org/2001/04/xmlenc#sha256");
        final KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        // Only the reference digest is recomputed later, so the public key is not kept.
        sig.sign(g.generateKeyPair().getPrivate());
        ((Element) doc.getElementsByTagNameNS(XmlElement.DS, "SignatureValue").item(0)).setAttribute("Id", "SV1");
        // The counter-signature's DigestValue and SignatureValue are fixed texts that are never
        // checked; only its structure and Ids are read.
        final String counter = "<ds:Signature xmlns:ds=\"" + XmlElement.DS + "\" Id=\"C1\"><ds:SignedInfo>"
                + "<ds:CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"/>"
                + "<ds:SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/>"
                + "<ds:Reference URI=\"#SV1\"><ds:DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/>"
                + "<ds:DigestValue>AAAA</ds:DigestValue></ds:Reference></ds:SignedInfo>"
                + "<ds:SignatureValue Id=\"CV1\">AQID</ds:SignatureValue></ds:Signature>";
        final String properties = "<ds:Object><QualifyingProperties" + XADES + " Target=\"#S1\"><SignedProperties Id=\"SP1\">"
                + "<SignedSignatureProperties><SigningTime>2026-12-10T21:00:00Z</SigningTime></SignedSignatureProperties>"
                + "</SignedProperties><UnsignedProperties><UnsignedSignatureProperties>"
                + "<CounterSignature>" + counter + "</CounterSignature>"
                + "<SignatureTimeStamp Id=\"T1\"><EncapsulatedTimeStamp Id=\"E1\">dG9rZW4=</EncapsulatedTimeStamp>"
                + "</SignatureTimeStamp></UnsignedSignatureProperties></UnsignedProperties></QualifyingProperties></ds:Object>";
        final String xml = new String(DomSerializer.serialize(doc), "UTF-8");
        // Before the insertion only one closing ds:Signature tag exists, so the properties land
        // once, at the end of the outer signature; this needs the serializer to use the ds prefix.
        return xml.replace("</ds:Signature>", properties + "</ds:Signature>").getBytes("UTF-8");
    }

    /** What SignatureHelper and the verifier read of a signature. */
    private static List<Object> read(final XmlSignature s) throws Exception {
        final List<Object> v = new ArrayList<Object>();
        // QualifyingProperties are taken from the first ds:Object of the signature.
        final QualifyingProperties qp = ((ObjectElement) s.getObjects().get(0)).getQualifyingProperties();
        v.add(qp.getSignedProperties().getSignedSignatureProperties().getSigningTime().getValue());
        final UnsignedSignatureProperties usp = qp.getUnsignedProperties().getUnsignedSignatureProperties();
        final TimeStampEntry ts = (TimeStampEntry) usp.getSignatureTimeStamps().get(0);
        v.add(ts.getEncapsulatedTimeStamp().getId() + " " + ts.getEncapsulatedTimeStamp().getValue());
        final XmlSignature counter = usp.getCounterSignatures()[0].getSignature();
        v.add(counter.getId() + " " + counter.getSignatureValue().getId() + " " + counter.getCounterSignature());
        v.add(((Reference) counter.getSignedInfo().getReferences().get(0)).getUri().toString());
        final Reference r = (Reference) s.getSignedInfo().getReferences().get(0);
        // Index 4 holds the random reference digest; it is not checked alone but takes part in the
        // round-trip list comparison.
        v.add(r.getURI() + " " + r.getDigestMethod().getAlgorithm() + " " + r.getDigestValue().getValue());
        // One entry per transform, so with two transforms indexes 5 and 6 are the transforms and
        // index 7 is the signature method with the SignatureValue Id.
        for (final Transform t : r.getTransforms().toArray()) {
            v.add(t.getClass().getSimpleName() + " " + t.getAlgorithm());
        }
        v.add(s.getSignedInfo().getSignatureMethod().getAlgorithm() + " " + s.getSignatureValue().getId());
        return v;
    }

    @Test
    void readsXadesTSignatureAndWritesItBack() throws Exception {
        final XMLDecoder decoder = new XMLDecoder();
        final Document doc = decoder.parse(signedDocument());
        final RootSignature root = decoder.decode(doc);
        assertEquals(1, root.getSignatures().size());
        final XmlSignature s = root.getSignatures().get(0);
        final List<Object> values = read(s);
        assertEquals("2026-12-10T21:00:00Z", values.get(0));
        assertEquals("E1 dG9rZW4=", values.get(1));
        assertEquals("C1 CV1 true", values.get(2));
        assertEquals("#SV1", values.get(3));
        assertEquals("XPathTransform " + XPathTransform.ENVELOPED, values.get(5));
        assertEquals("CanonicalizationTransform http://www.w3.org/TR/2001/REC-xml-c14n-20010315", values.get(6));

        // the reference digest as the verifier computes it: enveloped-signature, then C14N
        final Reference r = (Reference) s.getSignedInfo().getReferences().get(0);
        final Transform[] t = r.getTransforms().toArray();
        // Applies the transforms in their written order: the enveloped XPath on the parsed
        // document first, then C14N and the digest named by DigestMethod.
        final byte[] digest = ((CanonicalizationTransform) t[1]).digest(((XPathTransform) t[0]).apply(doc),
                SupportedDigestAlgorithm.getFromXMLDSIGConstant(r.getDigestMethod().getAlgorithm()));
        // The MIME decoder accepts the line breaks that serialised base64 may contain.
        assertArrayEquals(Base64.getMimeDecoder().decode(r.getDigestValue().getValue()), digest);

        final String written = s.toXmlString("", "UTF-8");
        final XmlSignature again = decoder.decode(decoder.parse(written.getBytes("UTF-8"))).getSignatures().get(0);
        // Every value read, the digest value included, must survive toXmlString and a second
        // decode unchanged.
        assertEquals(values, read(again));
        assertTrue(written.contains("<SigningTime>2026-12-10T21:00:00Z</SigningTime>"));
    }

    @Test
    void signedInfoWithoutSignatureMethodIsRejected() throws Exception {
        // replaceFirst removes the outer signature's SignatureMethod, since it comes before the
        // counter-signature that the properties add at the end.
        final byte[] xml = new String(signedDocument(), "UTF-8").replaceFirst("<ds:SignatureMethod [^>]*/>", "")
                .getBytes("UTF-8");
        final XMLDecoder decoder = new XMLDecoder();
        final XmlException e = assertThrows(XmlException.class, () -> decoder.decode(decoder.parse(xml)));
        assertTrue(e.getMessage().contains("SignatureMethod"));
    }

    /** A document that names a DTD not at hand (as XHTML names its DTD) is read without it by both parsers. */
    @Test
    void documentNamingItsDtdIsReadWithoutIt(@TempDir final java.io.File dir) throws Exception {
        // The DOCTYPE names a file in the temporary folder that is never created, so parsing only
        // succeeds if the DTD is not loaded.
        final byte[] xml = new String(signedDocument(), "UTF-8").replaceFirst("<doc",
                "<!DOCTYPE doc SYSTEM \"" + new java.io.File(dir, "doc.dtd").toURI() + "\"><doc").getBytes("UTF-8");
        final XMLDecoder decoder = new XMLDecoder();
        assertEquals("S1", decoder.decode(decoder.parse(xml)).getSignatures().get(0).getId());
        // XmlUtils.parse is checked apart from XMLDecoder and must also ignore the DTD.
        assertEquals("doc", XmlUtils.parse(xml).getDocumentElement().getNodeName());
    }

    /** The commitment is read from the CommitmentTypeId's Identifier, also when a Description follows it. */
    @Test
    void commitmentWithDescriptionIsRead() throws Exception {
        // SignedDataObjectProperties is inserted right after SignedSignatureProperties, and the
        // Description after the Identifier must not stop the commitment from being read.
        final byte[] xml = new String(signedDocument(), "UTF-8").replace("</SignedSignatureProperties>",
                "</SignedSignatureProperties><SignedDataObjectProperties><CommitmentTypeIndication><CommitmentTypeId>"
                + "<Identifier>urn:oid:1.2.840.113549.1.9.16.6.1</Identifier><Description>Proof of origin</Description>"
                + "</CommitmentTypeId><AllSignedDataObjects/></CommitmentTypeIndication></SignedDataObjectProperties>")
                .getBytes("UTF-8");
        final XMLDecoder decoder = new XMLDecoder();
        assertEquals(CommitmentType.PROOF_OF_ORIGIN, decoder.decode(decoder.parse(xml)).getSignatures().get(0).getCommitmentType());
    }
}
