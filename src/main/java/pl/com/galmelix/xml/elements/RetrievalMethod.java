/*
 * Model of the XMLDSIG RetrievalMethod element; parse reads a DOM node into a new instance through
 * XmlElement's generic parse.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:RetrievalMethod of KeyInfo.
 */
public class RetrievalMethod extends XmlElement
{
    public RetrievalMethod() {
        super("RetrievalMethod", DS);
    }

    public static RetrievalMethod parse(final Node node) throws XmlException {
        return parse(node, new RetrievalMethod());
    }
}
