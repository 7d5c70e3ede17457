/*
 * Models a Reference's Transforms list and turns each parsed Transform into the subclass matching
 * its Algorithm URI, so callers can tell XPath-style filters from canonicalizations by type.
 */
package pl.com.galmelix.xml.elements;

import java.util.ArrayList;

import org.w3c.dom.Node;

import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.signature.CanonicalizationTransform;
import pl.com.galmelix.xml.signature.Transform;
import pl.com.galmelix.xml.signature.XPathTransform;

/**
 * ds:Transforms of a Reference; each Transform is read as an XPathTransform (XPath filter,
 * enveloped signature), a CanonicalizationTransform or a plain Transform (e.g. base64).
 */
public class Transforms extends XmlElement
{
    public Transforms() {
        super("Transforms", DS);
    }

    public ArrayList getList() {
        return this.list("Transform");
    }

    /**
     * The cast is needed because getList() returns a raw ArrayList.
     */
    public Transform[] toArray() {
        return (Transform[]) this.getList().toArray(new Transform[0]);
    }

    public static Transforms parse(final Node node) throws XmlException {
        return parse(node, new Transforms());
    }

    public static Transform parseTransform(final Node node) throws XmlException {
        final Transform read = Transform.parse(node);
        final String algorithm = read.getAlgorithm();
        // An XPath filter or enveloped-signature algorithm gives an XPathTransform; any algorithm
        // that CanonicalizationAlgorithm.getFromString recognises (non-null) gives a
        // CanonicalizationTransform; anything else keeps the generic Transform read first.
        final Transform transform = XPathTransform.XPATH.equals(algorithm) || XPathTransform.ENVELOPED.equals(algorithm)
                ? new XPathTransform()
                : CanonicalizationAlgorithm.getFromString(algorithm) != null ? new CanonicalizationTransform() : read;
        // Copies what the generic parse read, and the DOM node, into the chosen object; when read
        // itself is kept, these calls set its own values again.
        transform.setAlgorithm(algorithm);
        transform.setParameters(read.getParameters());
        transform.setBody(read.getBody());
        transform.setNode(node);
        return transform;
    }

    protected String[] required() {
        return new String[] { "Transform" };
    }
}
