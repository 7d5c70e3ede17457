package pl.com.galmelix.xml.digest;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.security.MessageDigest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.codec.CertificateUtils;
import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedSignatureType;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResult;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.signing.TimeStampSigner;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.signature.XPathTransform;
import pl.com.galmelix.xml.xades.TimeStampValue;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;

/**
 * The XAdES signer: a detached (Reference to the file) or enveloping (ds:Object with the base64 data)
 * ds:Signature with the XAdES signed properties, and the unsigned properties of the level the
 * SigningProperties name (T: signature time-stamp; C: certificate and revocation references and values;
 * A: and an archive time-stamp); counter-signatures of the signature whose SignatureValue has the given Id.
 * Each state of the signature is written and read back in its place, so that digests and the signed
 * SignedInfo are those of the text that is finally written.
 */
public class XadesSigner extends XadesSigningAdapter
{
    /**
     * The same URI serves as the SignedInfo method and as the enveloped reference transform.
     */
    static final String C14N = CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS.getURI();

    /**
     * Parent is where the signature is inserted: the document element when enveloped, or a new
     * CounterSignature. It is null for a standalone signature.
     */
    private Node parent;
    /**
     * Placed is the copy last inserted under the parent. It is removed before the next insert, so
     * only one copy ever exists there.
     */
    private Node placed;
    /**
     * Upgraded is the node of the signature being upgraded in its own document. When it is set,
     * read merges into that document.
     */
    private Node upgraded;

    public void setCertificateInfoFactory(CertificateInfoWrapperFactory factory) {
        this.setCertificateFactory(factory);
    }

    /** True for EpoSigner: the signature goes into the signed XML document. */
    protected boolean isEnveloped() {
        return false;
    }

    public void signFile(URI source, URI target, SigningProperties properties) throws Exception {
        this.sign(new TransportResource(source), new TransportSink(target), properties);
    }

    public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
        this.start(properties);
        Document document = null;
        String reference;
        String object = "";
        if (this.isEnveloped()) {
            document = XmlUtils.parse(source.readBytes());
            this.parent = document.getDocumentElement();
            // URI "" with the enveloped transform digests the whole document without the signature
            // itself.
            reference = "<Reference URI=\"\"><Transforms><Transform Algorithm=\"" + XPathTransform.ENVELOPED
                    + "\"/><Transform Algorithm=\"" + C14N + "\"/></Transforms>";
        }
        else if (properties.isDataAttach()) {
            String id = XmlUtils.generateId();
            // The base64 transform decodes the Object text, so the digest is over the original
            // bytes.
            reference = "<Reference URI=\"#" + id + "\"><Transforms><Transform Algorithm=\"" + XmlElement.DS
                    + "base64\"/></Transforms>";
            object = "<Object Id=\"" + id + "\">" + properties.getPublicProvider().binToB64(source.readBytes()) + "</Object>";
        }
        else {
            // The URI digest goes through java.net.URI to percent-encode the path, then is escaped
            // for the attribute. Without one, the Reference has no URI.
            reference = source.getUriDigest() == null ? "<Reference>"
                    : "<Reference URI=\"" + XmlWriter.escape(new URI(null, null, source.getUriDigest(), null).toASCIIString(), true) + "\">";
        }
        this.write(this.create(reference, object, source), document, target);
    }

    public void counterSign(TransportResource source, TransportSink target, String signatureId, SigningProperties properties)
            throws Exception {
        this.start(properties);
        Document document = XmlUtils.parse(source.readBytes());
        Node value = XmlUtils.findElementById(signatureId, document);
        // The Id must name a SignatureValue; any other element or a missing Id throws.
        if (value == null || !"SignatureValue".equals(value.getLocalName())) {
            throw new NoSuchFieldException("Nie znaleziono podpisu o identyfikatorze wartości " + signatureId);
        }
        // The first Object with QualifyingProperties is used; get() throws when there is none.
        Node qualifying = ((ObjectElement) XmlElement.parse(value.getParentNode(), new XmlSignature()).getObjects().stream()
                .filter(o -> ((ObjectElement) o).getQualifyingProperties() != null).findFirst().get()).getQualifyingProperties().getNode();
        // Missing UnsignedProperties and UnsignedSignatureProperties are created. Each call
        // appends a new CounterSignature, so repeated counter-signing adds siblings.
        Node n = child(child(qualifying, "UnsignedProperties"), "UnsignedSignatureProperties");
        this.parent = n.appendChild(document.createElementNS(n.getNamespaceURI(), "CounterSignature"));
        this.write(this.create("<Reference URI=\"#" + signatureId + "\">", "", source), document, target);
    }

    /**
     * Per-call state is reset so a reused signer never inserts under a previous document. A
     * missing provider is set on the caller's properties.
     */
    private void start(SigningProperties properties) {
        this.properties = properties;
        this.parent = null;
        this.placed = null;
        this.upgraded = null;
        if (properties.getPublicProvider() == null) {
            properties.setPublicProvider(new PublicProvider());
        }
    }

    /** The child element of that name, appended (in the parent's namespace) when there is none. */
    private static Node child(Node parent, String name) {
        for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (name.equals(c.getLocalName())) {
                return c;
            }
        }
        return parent.appendChild(parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), name));
    }

    /** Builds, digests and signs the signature with one data reference, then adds the level's unsigned properties. */
    private XmlSignature create(String reference, String object, TransportResource source) throws Exception {
        // Id is the Signature's Id, the Target of QualifyingProperties. Signed is the
        // SignedProperties Id named by the second Reference.
        String id = XmlUtils.generateId();
        String signed = XmlUtils.generateId();
        String digest = "<DigestMethod Algorithm=\"" + properties.getDigestAlgorithm().getXMLDSIGConstant() + "\"/><DigestValue/></Reference>";
        // That key OID selects ECDSA_ and any other key selects RSA_, joined with the digest name,
        // for example RSA_SHA256. valueOf throws when no such constant exists.
        String method = SupportedSignatureType.valueOf((properties.getKeyCertInfo().getCertDecoded().d().h().a_3().a_3().b()
                .equals("1.2.840.10045.2.1") ? "ECDSA_" : "RSA_") + properties.getDigestAlgorithm().name()).getURI();
        XmlSignature s = SignatureBuilder.read("<Signature xmlns=\"" + XmlElement.DS + "\" Id=\"" + id + "\"><SignedInfo>"
                + "<CanonicalizationMethod Algorithm=\"" + C14N + "\"/><SignatureMethod Algorithm=\"" + method + "\"/>" + reference + digest
                + "<Reference URI=\"#" + signed + "\">" + digest + "</SignedInfo><SignatureValue/>" + object
                + "<Object><QualifyingProperties xmlns=\"" + XmlElement.XADES + "\" Target=\"#" + id + "\"><SignedProperties Id=\""
                + signed + "\">" + new String(this.createSignatureProperties().write("", "UTF-8", XmlElement.XADES), "UTF-8")
                + "</SignedProperties></QualifyingProperties></Object></Signature>", new XmlSignature());
        // The signature is placed before digesting so that "" and #id references resolve in the
        // final document.
        s = this.place(s);
        for (Object o : s.getSignedInfo().getReferences()) {
            Reference r = (Reference) o;
            String uri = String.valueOf(r.getURI()); // "null" for in-memory data without a URI: the source digest
            // Empty and #-fragment URIs are digested in place through their transforms. Every
            // other reference, including one without a URI, takes the digest of the source bytes.
            r.getDigestValue().setValue(properties.getPublicProvider().binToB64(uri.length() == 0 || uri.startsWith("#")
                    ? ReferenceDigester.computeReferenceDigest(s, r, null, null, null)
                    : source.computeDigest(properties.getDigestAlgorithm())));
        }
        // The signature is placed again because the DigestValues changed, and SignedInfo is
        // canonicalized from this final copy.
        s = this.place(s);
        this.addSignatureValue(s, properties.getPublicProvider().hashMessage(XmlUtils.canonicalize(
                CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, s.getSignedInfo().getNode()), properties.getDigestAlgorithm()),
                properties.getDigestAlgorithm());
        // Levels start from BES, the level just built.
        return this.addLevels(s, SignatureType.XAdES_BES, properties.getSignatureType(), source, null);
    }

    /** Adds the levels to the signature read from its document, in the document: its signed bytes and counter-signatures stay as they are. */
    XmlSignature upgrade(XmlSignature s, SignatureType from, SignatureType to, SigningProperties properties, VerifyingProperties verificationProperties)
            throws Exception {
        this.start(properties);
        // With upgraded set, read merges the new properties into the original document instead of
        // placing a copy.
        this.upgraded = s.getNode();
        return this.read(this.addLevels(s, from, to, null, verificationProperties));
    }

    /**
     * Adds what the levels above from up to to hold: signature time-stamp, validation data, archive time-stamp
     * (over the signed data: the source's, or the files the references name, found as the VerifyingProperties say).
     */
    XmlSignature addLevels(XmlSignature s, SignatureType from, SignatureType to, TransportResource source, VerifyingProperties verificationProperties)
            throws Exception {
        // Each step runs only for a level above from and at most to. For example, from T to A adds
        // validation material and an archive stamp but no second signature time-stamp.
        if (from.compareTo(SignatureType.XAdES_T) < 0 && to.compareTo(SignatureType.XAdES_T) >= 0) {
            s = this.addTimeStamp(s);
        }
        if (from.compareTo(SignatureType.XAdES_C) < 0 && to.compareTo(SignatureType.XAdES_C) >= 0) {
            s = this.addVerificationMaterial(s);
        }
        // Every call with to A adds another archive stamp, even when from is already A.
        if (to == SignatureType.XAdES_A) {
            // The archive data is taken from the signature as written. Stamp is null, so all
            // existing unsigned properties are covered.
            XmlSignature read = this.read(s);
            TimeStampSigner signer = new TimeStampSigner(properties.getTimeStampingProperties());
            TimeStampingResult result = new TimeStampingResult();
            TimeStampValue value = new TimeStampValue();
            value.setId(XmlUtils.generateId());
            // Source bytes serve a reference without a URI. During an upgrade they are null, and
            // files are found through the verification properties.
            value.setValue(properties.getPublicProvider().binToB64(CertificateUtils.encodeContent(signer.requestTimeStamp(
                    properties.getPublicProvider().hashMessage(archiveData(read, null, source == null ? null : source.readBytes(), verificationProperties),
                            properties.getTimeStampingProperties().getDigestAlgorithm()),
                    properties.getTimeStampingProperties().getDigestAlgorithm(), result, properties.getLocalStore(), certificateFactory))));
            TimeStampEntry entry = new TimeStampEntry("ArchiveTimeStamp");
            entry.setValue(value);
            unsignedProperties(s).getArchiveTimeStamps().add(entry);
        }
        return s;
    }

    /**
     * Returns the first Object whose QualifyingProperties has UnsignedProperties, or null when
     * there is none.
     */
    static UnsignedSignatureProperties unsignedProperties(XmlSignature s) {
        for (Object o : s.getObjects()) {
            ObjectElement object = (ObjectElement) o;
            if (object.getQualifyingProperties() != null && object.getQualifyingProperties().getUnsignedProperties() != null) {
                return object.getQualifyingProperties().getUnsignedProperties().getUnsignedSignatureProperties();
            }
        }
        return null;
    }

    /**
     * What an archive time-stamp covers (ETSI TS 101 903 v1.3.2 7.7.1): the data of each reference after its transforms
     * (ReferenceDigester; data is that of a file or in-memory reference, else the file is found as verificationProperties say),
     * SignedInfo, SignatureValue, KeyInfo, the unsigned signature properties before it and the ds:Objects that no reference
     * names, other than QualifyingProperties.
     */
    static byte[] archiveData(XmlSignature s, Node stamp, byte[] data, VerifyingProperties verificationProperties) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This MessageDigest only collects bytes, so the transformed reference output lands in out
        // rather than being hashed. Its digest result is never used.
        MessageDigest copy = new MessageDigest("") {
            protected void engineUpdate(byte b) {
                out.write(b);
            }

            protected void engineUpdate(byte[] b, int off, int len) {
                out.write(b, off, len);
            }

            protected byte[] engineDigest() {
                return null;
            }

            protected void engineReset() {
            }
        };
        java.util.Set<String> named = new java.util.HashSet<String>();
        for (Object o : s.getSignedInfo().getReferences()) {
            // URIs are kept as strings, with "null" for none, so that referenced Objects are
            // skipped below.
            named.add(String.valueOf(((Reference) o).getURI()));
            if (((Reference) o).getURI() == null) {
                // A reference without a URI writes the raw data, so data must be given then.
                out.write(data);
            }
            else {
                ReferenceDigester.updateReferenceDigest(copy, s, (Reference) o, data, null, verificationProperties);
            }
        }
        for (XmlElementBase e : new XmlElementBase[] { s.getSignedInfo(), s.getSignatureValue(), s.getKeyInfo() }) {
            if (e != null) {
                out.write(XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, e.getNode()));
            }
        }
        // The loop stops at the stamp being checked, excluding it and later stamps. With stamp
        // null, every element child is covered, and text nodes are skipped.
        for (Node n = unsignedProperties(s).getNode().getFirstChild(); n != null && n != stamp; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                out.write(XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, n));
            }
        }
        for (Object o : s.getObjects()) {
            // Only Objects that are neither QualifyingProperties nor named by a "#Id" reference
            // are included.
            if (((ObjectElement) o).getQualifyingProperties() == null
                    && !named.contains("#" + ((ObjectElement) o).getId())) {
                out.write(XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, ((ObjectElement) o).getNode()));
            }
        }
        return out.toByteArray();
    }

    /**
     * The signature as it is written: in its place or, when it is upgraded, in its document, where the unsigned signature
     * properties that the document lacks (by name and rank) are appended.
     */
    private XmlSignature read(XmlSignature s) throws Exception {
        // Without an upgrade, this is the same as place.
        if (this.upgraded == null) {
            return this.place(s);
        }
        Node written = XmlUtils.parse(s.write("", "UTF-8", null)).getDocumentElement();
        Node to = child(child(((Element) this.upgraded).getElementsByTagNameNS("*", "QualifyingProperties").item(0),
                "UnsignedProperties"), "UnsignedSignatureProperties");
        java.util.Map<String, Integer> rank = new java.util.HashMap<String, Integer>();
        for (Node c = ((Element) written).getElementsByTagNameNS("*", "UnsignedSignatureProperties").item(0).getFirstChild(); c != null;
                c = c.getNextSibling()) {
            // N starts as the rank of this name in the written copy and drops once per same-named
            // node already in the document. If the document has one SignatureTimeStamp and the
            // copy has two, only the second is inserted. Non-element nodes get 0 and are never
            // inserted.
            int n = c.getNodeType() == Node.ELEMENT_NODE ? rank.merge(c.getLocalName(), 1, Integer::sum) : 0;
            for (Node o = to.getFirstChild(); o != null && n > 0; o = o.getNextSibling()) {
                n -= c.getLocalName().equals(o.getLocalName()) ? 1 : 0;
            }
            if (n > 0) {
                XmlUtils.insertNode(to, c);
            }
        }
        // The signature is parsed from the document node so later steps see the merged properties.
        return XmlElement.parse(this.upgraded, new XmlSignature());
    }

    /** Writes the signature and reads it back in its place: alone, or under its parent in the document. */
    private XmlSignature place(XmlSignature s) throws Exception {
        // The signature is reparsed from its written text, so nodes and later digests follow the
        // serialized form.
        Node node = XmlUtils.parse(s.write("", "UTF-8", null)).getDocumentElement();
        if (this.parent != null) {
            if (this.placed != null) {
                this.parent.removeChild(this.placed);
            }
            node = this.placed = XmlUtils.insertNode(this.parent, node);
        }
        return XmlElement.parse(node, new XmlSignature());
    }

    private void write(XmlSignature s, Document document, TransportSink target) throws Exception {
        // A standalone signature is written as its own text. Otherwise it is placed again and the
        // whole owning document is serialized.
        byte[] out = document == null ? s.write("", "UTF-8", null) : DomSerializer.serialize(this.place(s).getNode().getOwnerDocument());
        try (OutputStream os = target.openStream()) {
            os.write(out);
        }
    }
}
