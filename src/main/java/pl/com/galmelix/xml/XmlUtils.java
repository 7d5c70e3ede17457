/*
 * Gathers DOM helpers for signing and verifying. They parse bytes or text into namespace-aware
 * documents, copy documents and locate elements by local name, by Id attribute or by XPath. They
 * also append imported nodes, create Ids and canonicalize subtrees with Apache Santuario,
 * optionally digesting the result. The canonicalize and digest methods form a chain: digest fixes
 * C14N without comments, canonicalizeAndDigest hashes the canonical bytes, and canonicalize
 * obtains its Canonicalizer through getCanonicalizer.
 */
package pl.com.galmelix.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;

/**
 * XML helpers of the signing and verifying code: parsing, copying, finding elements by Id or
 * name, inserting, Ids, canonicalization (Apache Santuario) and digests.
 */
public class XmlUtils
{
    static {
        // Santuario must be initialized before Canonicalizer.getInstance; this runs on the class's
        // first use.
        org.apache.xml.security.Init.init();
    }

    public static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getLocalName, getNamespaceURI and
        // getElementsByTagNameNS as used here and in XmlElement.parse.
        factory.setNamespaceAware(true);
        // These features stop the parser from loading external entities and external DTDs.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    public static Document parse(final byte[] xml) throws ParserConfigurationException, SAXException, IOException {
        return newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    public static Document parseDocument(final String xml) throws ParserConfigurationException, SAXException, IOException {
        // The text is encoded as UTF-8 bytes before parsing.
        return parse(xml.getBytes("UTF-8"));
    }

    public static Document copyDocument(final Document document) throws ParserConfigurationException {
        final Document copy = newDocumentBuilder().newDocument();
        // Only the document element is imported; nodes outside it, such as top-level comments, are
        // not copied.
        copy.appendChild(copy.importNode(document.getDocumentElement(), true));
        return copy;
    }

    /** The first element of that local name in document order, or null. */
    public static Node findElementByLocalName(final String localName, final Document document) {
        // "*" matches every namespace; item(0) is the first match in document order.
        final NodeList elements = document.getElementsByTagNameNS("*", localName);
        return elements.getLength() == 0 ? null : elements.item(0);
    }

    /** The element whose Id (or ID, id) attribute has that value, or null. */
    public static Node findElementById(final String id, final Document document) {
        // Visits every element in document order, so the first match wins; the three spellings are
        // tried as Id, ID, id.
        final NodeList elements = document.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < elements.getLength(); ++i) {
            final Element e = (Element) elements.item(i);
            if (id.equals(e.getAttribute("Id")) || id.equals(e.getAttribute("ID")) || id.equals(e.getAttribute("id"))) {
                return e;
            }
        }
        return null;
    }

    /** Selects the node a URI fragment names: an element Id, or else an XPath expression. */
    public static Node selectNode(final String fragment, final byte[] xml)
            throws NoSuchFieldException, ParserConfigurationException, SAXException, IOException {
        final Document document = parse(xml);
        // The Id lookup comes first, so a fragment equal to some Id is never evaluated as XPath.
        final Node node = findElementById(fragment, document);
        if (node != null) {
            return node;
        }
        try {
            // evaluate gives null when the expression matches nothing, which falls through to the
            // exception below.
            final Node selected = (Node) XPathFactory.newInstance().newXPath().evaluate(fragment, document, XPathConstants.NODE);
            if (selected != null) {
                return selected;
            }
        }
        catch (XPathExpressionException e) {
            // reported below
        }
        // No match and an invalid expression both end here; the message names the fragment.
        throw new NoSuchFieldException("Nieprawidłowe wyrażenie XPath: " + fragment);
    }

    /** Appends a node (of any document) to parent and returns the appended copy. */
    public static Node insertNode(final Node parent, final Node child) {
        // importNode makes a deep copy in parent's document; parent needs an owner document, and
        // the original child is left unchanged.
        return parent.appendChild(parent.getOwnerDocument().importNode(child, true));
    }

    /** The canonicalization of the data a XAdES time-stamp covers: c14n without comments. */
    public static pl.com.galmelix.xml.signature.CanonicalizationMethod newTransforms() {
        final pl.com.galmelix.xml.signature.CanonicalizationMethod method = new pl.com.galmelix.xml.signature.CanonicalizationMethod();
        // C14N without comments, the same algorithm digest uses below.
        method.setAttribute("Algorithm", CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS.getURI());
        return method;
    }

    public static String generateId() {
        // The "ID-" prefix makes the value start with a letter, as an XML ID must.
        return "ID-" + UUID.randomUUID();
    }

    public static byte[] toBytes(final Node node) {
        return DomSerializer.serialize(node);
    }

    public static Canonicalizer getCanonicalizer(final CanonicalizationAlgorithm algorithm) throws CanonicalizationException {
        try {
            // A null algorithm yields null, so the canonicalize methods need a non-null algorithm
            // because they call the result directly.
            return algorithm == null ? null : Canonicalizer.getInstance(algorithm.getURI());
        }
        catch (InvalidCanonicalizerException e) {
            // An unknown URI is rethrown as CanonicalizationException so callers handle one
            // exception type.
            throw new CanonicalizationException(e);
        }
    }

    public static byte[] canonicalize(final CanonicalizationAlgorithm algorithm, final Node node) throws CanonicalizationException {
        return canonicalize(algorithm, node, null);
    }

    /** Canonical form of a subtree; prefixes = the InclusiveNamespaces PrefixList of exclusive c14n. */
    public static byte[] canonicalize(final CanonicalizationAlgorithm algorithm, final Node node, final String prefixes)
            throws CanonicalizationException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final Canonicalizer canonicalizer = getCanonicalizer(algorithm);
        // Without a prefix list, the two-argument form is used.
        if (prefixes == null) {
            canonicalizer.canonicalizeSubtree(node, out);
        }
        else {
            canonicalizer.canonicalizeSubtree(node, prefixes, out);
        }
        return out.toByteArray();
    }

    public static String canonicalizeToString(final CanonicalizationAlgorithm algorithm, final Document document)
            throws CanonicalizationException, UnsupportedEncodingException {
        // Canonical XML is UTF-8, so the bytes are decoded as UTF-8.
        return new String(canonicalize(algorithm, document), "UTF-8");
    }

    /** Canonical form of an XML text. */
    public static String canonicalize(final CanonicalizationAlgorithm algorithm, final String xml) throws Exception {
        // Round trip: text to UTF-8 bytes, to a DOM, to canonical UTF-8, back to a String.
        return canonicalizeToString(algorithm, parseDocument(xml));
    }

    public static byte[] canonicalizeAndDigest(final CanonicalizationAlgorithm algorithm, final Node node,
            final SupportedDigestAlgorithm digest) throws CanonicalizationException, NoSuchAlgorithmException {
        // The Java algorithm name comes from the enum; a missing provider throws
        // NoSuchAlgorithmException.
        return MessageDigest.getInstance(digest.getJavaName()).digest(canonicalize(algorithm, node));
    }

    public static byte[] digest(final Node node, final SupportedDigestAlgorithm digest)
            throws CanonicalizationException, NoSuchAlgorithmException {
        return canonicalizeAndDigest(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, node, digest);
    }
}
