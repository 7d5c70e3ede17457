package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * Extension of ServiceInformationExtensions: its content is read from the element itself (getElement()).
 */
public class Extension extends TslElement
{
    public static Extension parse(final Node node) {
        final Extension e = new Extension();
        e.setNode(node);
        return e;
    }
}
