/*
 * Models an XML signature element as its namespace, local name, attributes in read order and child
 * elements grouped by local name, and converts it between DOM and XML text. parse copies a DOM
 * node's attributes and text into an element. For each child it looks up a reader by local name
 * through parser(name), which uses the static table by default, and falls back to a plain
 * XmlElement. It then checks the names from required(). write emits the children named by order()
 * first and the rest in the order their names were first added, declaring a namespace only where
 * it differs from the enclosing one. toNode first rewrites XAdES 1.3.2 namespaces with moveTo,
 * then writes the element and parses the text again into a new document.
 */
package pl.com.galmelix.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.dsig.DigestValueElement;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.dsig.SignatureValueElement;
import pl.com.galmelix.xml.elements.ClaimedRole;
import pl.com.galmelix.xml.elements.EncryptedKey;
import pl.com.galmelix.xml.elements.ProductionPlace;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.elements.RetrievalMethod;
import pl.com.galmelix.xml.elements.SignedProperties;
import pl.com.galmelix.xml.elements.TextElement;
import pl.com.galmelix.xml.elements.TransformBody;
import pl.com.galmelix.xml.elements.TransformParameters;
import pl.com.galmelix.xml.elements.Transforms;
import pl.com.galmelix.xml.elements.UnsignedProperties;
import pl.com.galmelix.xml.elements.X509Data;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.model.entries.TimeStampValidationData;
import pl.com.galmelix.xml.signature.CanonicalizationMethod;
import pl.com.galmelix.xml.signature.DigestMethod;
import pl.com.galmelix.xml.signature.KeyInfo;
import pl.com.galmelix.xml.signature.KeyName;
import pl.com.galmelix.xml.signature.KeyValue;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.signature.SignatureMethod;
import pl.com.galmelix.xml.signature.SignedInfo;
import pl.com.galmelix.xml.store.CounterSignatureData;
import pl.com.galmelix.xml.xades.*;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntry;
import pl.com.galmelix.xml.xades.timestamp.TimeStampEntryId;
import pl.com.galmelix.xml.xades.timestamp.ReferenceId;

/**
 * An XMLDSig or XAdES element of the signature model: namespace, local name, attributes, text and
 * child elements, read from DOM and written back with XmlWriter. Each model class is a subclass
 * that names its element, its required children and their order, and gives them typed accessors.
 * Children are read by local name through one table; elements no class reads are kept as they are.
 */
public class XmlElement extends TextElement
{
    /**
     * The namespaces compared in write and moveTo: toBytes takes DS as the enclosing namespace,
     * and moveTo changes only elements in XADES.
     */
    public static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    public static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
    public static final String XADES141 = "http://uri.etsi.org/01903/v1.4.1#";

    /** Reads one element from its DOM node. */
    public interface Parser
    {
        /**
         * Returns XmlElementBase, so a reader may give a class outside XmlElement; write then
         * serializes it with its own toBytes.
         */
        XmlElementBase parse(Node node) throws XmlException;
    }

    /**
     * Filled once by the static block and shared by all instances; the keys are bare local names,
     * so a name gets the same reader in any non-null namespace.
     */
    private static final Map<String, Parser> PARSERS = new HashMap<String, Parser>();

    /**
     * put overwrites, so registering a name again replaces its earlier reader.
     */
    private static void reg(final Parser p, final String... names) {
        for (final String n : names) {
            PARSERS.put(n, p);
        }
    }

    static {
        // Lambdas hand a new instance to the generic parse below; method references delegate to
        // that class's own static reader.
        reg(n -> parse(n, new XmlSignature()), "Signature");
        reg(n -> parse(n, new SignedInfo()), "SignedInfo");
        reg(n -> parse(n, new CanonicalizationMethod()), "CanonicalizationMethod");
        reg(n -> parse(n, new SignatureMethod()), "SignatureMethod");
        reg(Reference::parse, "Reference");
        reg(Transforms::parse, "Transforms");
        reg(Transforms::parseTransform, "Transform");
        reg(TransformParameters::parse, "XPath");
        reg(TransformBody::parse, "InclusiveNamespaces");
        reg(DigestMethod::parse, "DigestMethod");
        reg(n -> parse(n, new DigestValueElement()), "DigestValue");
        reg(n -> parse(n, new SignatureValueElement()), "SignatureValue");
        reg(KeyInfo::parse, "KeyInfo");
        reg(KeyValue::parse, "KeyValue");
        reg(KeyName::parse, "KeyName");
        reg(X509Data::parse, "X509Data");
        reg(pl.com.galmelix.xml.types.EncodedCertValue::parse, "X509Certificate");
        reg(RetrievalMethod::parse, "RetrievalMethod");
        reg(EncryptedKey::parse, "EncryptedKey");
        reg(n -> parse(n, new ObjectElement()), "Object");
        reg(n -> parse(n, new QualifyingProperties()), "QualifyingProperties");
        reg(n -> parse(n, new SignedProperties()), "SignedProperties");
        reg(n -> parse(n, new SignedSignatureProperties()), "SignedSignatureProperties");
        reg(n -> parse(n, new SigningTime()), "SigningTime");
        reg(n -> parse(n, new CertificateRefList()), "SigningCertificate");
        reg(n -> parse(n, new CertificateRef()), "Cert");
        // Three names share one class; each element keeps its own name because parse takes the tag
        // from the node.
        reg(n -> parse(n, new SignaturePolicyDigest()), "CertDigest", "DigestAlgAndValue", "SigPolicyHash");
        reg(n -> parse(n, new SignaturePolicyContainer()), "SignaturePolicyIdentifier");
        reg(n -> parse(n, new SignaturePolicyId()), "SignaturePolicyId");
        reg(n -> parse(n, new SigPolicyId()), "SigPolicyId");
        reg(n -> parse(n, new PolicyIdentifier()), "Identifier");
        reg(n -> parse(n, new SignaturePolicyQualifier()), "DocumentationReferences");
        reg(n -> parse(n, new ImpliedPolicy()), "SignaturePolicyImplied");
        reg(n -> parse(n, new ClaimedRoleHolder()), "SignerRole");
        reg(n -> parse(n, new ClaimedRoleList()), "ClaimedRoles");
        reg(n -> parse(n, new ClaimedRole()), "ClaimedRole");
        reg(n -> parse(n, new ProductionPlace()), "SignatureProductionPlace");
        reg(n -> parse(n, new UnsignedProperties()), "UnsignedProperties");
        reg(n -> parse(n, new UnsignedSignatureProperties()), "UnsignedSignatureProperties");
        reg(n -> parse(n, new CounterSignatureData()), "CounterSignature");
        // All four time-stamp kinds become TimeStampEntry and are told apart only by the tag read
        // from the node.
        reg(n -> parse(n, new TimeStampEntry()), "SignatureTimeStamp", "ArchiveTimeStamp", "SigAndRefsTimeStamp",
                "RefsOnlyTimeStamp");
        reg(n -> parse(n, new TimeStampValue()), "EncapsulatedTimeStamp");
        reg(n -> parse(n, new TimeStampEntryId()), "Include");
        reg(n -> parse(n, new ReferenceId()), "HashDataInfo");
        reg(n -> parse(n, new CompleteCertificateRefs()), "CompleteCertificateRefs");
        reg(n -> parse(n, new CertRefs()), "CertRefs");
        reg(n -> parse(n, new RevocationInfo()), "CompleteRevocationRefs");
        reg(n -> parse(n, new RevocationEntryList()), "CRLRefs");
        reg(n -> parse(n, new RevocationEntry()), "CRLRef");
        reg(n -> parse(n, new CertificateValues()), "CertificateValues");
        reg(n -> parse(n, new EncodedCert()), "EncapsulatedX509Certificate");
        reg(n -> parse(n, new RevocationValues()), "RevocationValues");
        reg(n -> parse(n, new RevocationValueList()), "CRLValues");
        reg(n -> parse(n, new EncodedValue()), "EncapsulatedCRLValue");
        reg(n -> parse(n, new TimeStampValidationData()), "TimeStampValidationData");
    }

    /**
     * The shared empty result of the default required() and order().
     */
    private static final String[] NONE = {};

    /**
     * Not final: parse overwrites tag and ns from the node, and moveTo rewrites ns.
     */
    private String tag;
    private String ns;
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    /**
     * Keyed by local name; for names outside order(), the order in which a name first enters this
     * map is its write order.
     */
    private final LinkedHashMap<String, ArrayList> children = new LinkedHashMap<String, ArrayList>();

    /**
     * Plain children are created with null tag and namespace, which parse then fills from the
     * node.
     */
    public XmlElement(final String tag, final String ns) {
        this.tag = tag;
        this.ns = ns;
    }

    /** Children that must be present: their absence makes parse throw XmlException. */
    protected String[] required() {
        return NONE;
    }

    /** Children in the order of the schema; those not named follow in the order read or set. */
    protected String[] order() {
        return NONE;
    }

    /** The reader of a child element of that local name; null reads it as a plain element. */
    protected Parser parser(final String name) {
        // Returns null for unregistered names; subclasses may override this to read a child
        // differently.
        return PARSERS.get(name);
    }

    public String getTag() {
        return this.tag;
    }

    public String getNamespace() {
        return this.ns;
    }

    public String getAttribute(final String name) {
        return this.attributes.get(name);
    }

    public void setAttribute(final String name, final String value) {
        // A null value removes the attribute so write omits it; re-putting an existing key keeps
        // its place in the LinkedHashMap.
        if (value == null) {
            this.attributes.remove(name);
        }
        else {
            this.attributes.put(name, value);
        }
    }

    public String getId() {
        // Reads only the attribute spelled "Id", unlike XmlUtils.findElementById, which also
        // accepts ID and id.
        return this.getAttribute("Id");
    }

    public void setId(final String id) {
        this.setAttribute("Id", id);
    }

    /** The first child of that name, or null. */
    protected XmlElementBase get(final String name) {
        final ArrayList items = this.children.get(name);
        // An emptied list counts as absent, so after set(name, null) a required check on that name
        // fails.
        return items == null || items.isEmpty() ? null : (XmlElementBase) items.get(0);
    }

    protected void set(final String name, final XmlElementBase child) {
        // Clearing rather than removing keeps the name's position in children; set(name, null)
        // leaves an empty list that writes nothing.
        final ArrayList items = this.list(name);
        items.clear();
        if (child != null) {
            items.add(child);
        }
    }

    /** The live list of the children of that name: what is added to it is written. */
    protected ArrayList list(final String name) {
        // Creates the entry on first lookup, so write's calls for order() names add empty lists;
        // they write nothing.
        ArrayList items = this.children.get(name);
        if (items == null) {
            items = new ArrayList();
            this.children.put(name, items);
        }
        return items;
    }

    protected void setList(final String name, final List items) {
        // Stores a copy, so later changes to the caller's list are not written; null becomes an
        // empty list.
        this.children.put(name, items == null ? new ArrayList() : new ArrayList(items));
    }

    /** Reads the node into the element: attributes, text and children, then checks the required ones. */
    public static <T extends XmlElement> T parse(final Node node, final T e) throws XmlException {
        // Viewed as XmlElement so the private fields can be set; e is returned with its own type.
        final XmlElement x = e;
        x.setNode(node);
        // The node's name and namespace replace whatever the subclass constructor gave.
        x.tag = node.getLocalName();
        x.ns = node.getNamespaceURI();
        final NamedNodeMap a = node.getAttributes();
        // getAttributes gives null for non-element nodes, hence the guard in the loop condition.
        for (int i = 0; a != null && i < a.getLength(); ++i) {
            // Only the default declaration named exactly "xmlns" is dropped, because write
            // declares the namespace itself; prefixed declarations such as xmlns:ds stay as
            // ordinary attributes.
            if (!"xmlns".equals(a.item(i).getNodeName())) {
                x.attributes.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
            }
        }
        final StringBuilder text = new StringBuilder();
        // Only element, text and CDATA children are kept; comments and processing instructions are
        // lost.
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                // A child with no namespace is read as a plain element even if its name is
                // registered.
                final Parser p = c.getNamespaceURI() == null ? null : x.parser(c.getLocalName());
                // Unregistered children are parsed recursively as plain elements, so unknown
                // subtrees are kept whole.
                x.list(c.getLocalName()).add(p != null ? p.parse(c) : parse(c, new XmlElement(null, null)));
            }
            else if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
                // All text pieces are joined, including whitespace between child elements.
                text.append(c.getNodeValue());
            }
        }
        final String t = text.toString().trim();
        // Example: a whitespace-only A that contains a B trims to "", and because children exist
        // the value is null, so no text is written. A bare empty A gets "". A containing " x " and
        // a B gets "x".
        x.value = t.length() > 0 || x.children.isEmpty() ? t : null;
        // Checked after all children are read; the message names the missing child r and this
        // element's tag.
        for (final String r : x.required()) {
            if (x.get(r) == null) {
                throw new XmlException("Brak wymaganego elementu " + r + " w elemencie " + x.tag);
            }
        }
        return e;
    }

    /** Writes the element as a child of an XMLDSig element. */
    public byte[] toBytes(final String indent, final String charset) {
        // Elements in the DS namespace therefore write no xmlns; others declare theirs.
        return this.write(indent, charset, DS);
    }

    /** Writes the element; its namespace is declared when it differs from the enclosing one. */
    public byte[] write(final String indent, final String charset, final String outerNs) {
        final XmlWriter xw = new XmlWriter(indent, charset);
        // The tag is written without a prefix, so the namespace is always a default declaration.
        xw.startElement(this.tag);
        // Example: a XADES element under a DS parent writes xmlns=XADES, and its XADES children
        // write none; a null ns under a non-null outer writes xmlns="".
        if (!Objects.equals(this.ns, outerNs)) {
            xw.writeAttribute("xmlns", this.ns == null ? "" : this.ns);
        }
        for (final Map.Entry<String, String> a : this.attributes.entrySet()) {
            xw.writeAttribute(a.getKey(), a.getValue());
        }
        final ArrayList<XmlElementBase> all = new ArrayList<XmlElementBase>();
        // Every item under each order() name, in order() sequence.
        for (final String name : this.order()) {
            all.addAll(this.list(name));
        }
        for (final Map.Entry<String, ArrayList> c : this.children.entrySet()) {
            // Names already taken from order() are skipped so that no child is written twice.
            if (!java.util.Arrays.asList(this.order()).contains(c.getKey())) {
                all.addAll(c.getValue());
            }
        }
        // A line break follows the start tag only when enabled and there are children, so a
        // text-only element stays on one line.
        xw.write(this.enabled && !all.isEmpty());
        // Text is written before all children, so mixed content loses its interleaving.
        if (this.value != null) {
            xw.writeText(this.value);
        }
        for (final XmlElementBase c : all) {
            // Each child is indented two more spaces; XmlElement children get this namespace as
            // their outer one.
            xw.write(c instanceof XmlElement ? ((XmlElement) c).write(indent + "  ", charset, this.ns)
                    : c.toBytes(indent + "  ", charset));
        }
        // The closing tag is indented only when the text so far ends in a line break.
        xw.endElement(this.tag);
        return xw.toByteArray();
    }

    /** The element as a DOM node of a document of its own, in the namespace ns where it is in XAdES 1.3.2. */
    public Node toNode(final String ns, final String prefix, final String encoding) throws XmlException {
        // moveTo changes this element and its descendants in place; the new namespaces remain
        // after the call.
        this.moveTo(ns);
        try {
            // A null outer namespace makes the root declare its namespace, unless its own ns is
            // null too.
            return XmlUtils.parse(this.write("", encoding, null)).getDocumentElement();
        }
        catch (Exception e) {
            // Any failure, parser errors included, is rethrown as XmlException carrying only the
            // message.
            throw new XmlException(e.getMessage());
        }
    }

    private void moveTo(final String ns) {
        // Only elements now in XADES are moved, and a null target leaves them unchanged; children
        // are visited either way.
        if (XADES.equals(this.ns) && ns != null) {
            this.ns = ns;
        }
        for (final ArrayList items : this.children.values()) {
            for (final Object c : items) {
                if (c instanceof XmlElement) {
                    ((XmlElement) c).moveTo(ns);
                }
            }
        }
    }
}
