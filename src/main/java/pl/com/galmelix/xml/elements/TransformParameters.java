package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:XPath of a Transform: the expression of an XPath filter.
 */
public class TransformParameters extends XmlElement
{
    public TransformParameters() {
        super("XPath", DS);
    }

    public static TransformParameters parse(final Node node) throws XmlException {
        return parse(node, new TransformParameters());
    }
}
