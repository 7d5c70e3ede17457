/*
 * Model of the exclusive-canonicalization InclusiveNamespaces element, in that algorithm's own
 * namespace rather than XMLDSIG; parse reads a DOM node into a new instance.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ec:InclusiveNamespaces of an exclusive canonicalization Transform (PrefixList).
 */
public class TransformBody extends XmlElement
{
    public TransformBody() {
        super("InclusiveNamespaces", "http://www.w3.org/2001/10/xml-exc-c14n#");
    }

    public static TransformBody parse(final Node node) throws XmlException {
        return parse(node, new TransformBody());
    }
}
