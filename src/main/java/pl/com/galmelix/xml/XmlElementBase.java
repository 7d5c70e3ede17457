package pl.com.galmelix.xml;

import org.w3c.dom.Node;

/**
 * Base of the XML element classes: holds the DOM node an element was parsed from.
 */
public abstract class XmlElementBase
{
    // opaque counters, raised only off the normal path, where they stay 0
    public static int debugMode;
    public static int counter;
    public static int guardCounter;

    // passed to XmlWriter when the element's start tag is written: a line break after it
    protected boolean enabled = true;

    private Node node;

    public void setNode(final Node node) {
        this.node = node;
    }

    public Node getNode() {
        return this.node;
    }

    public Node getElement() {
        return this.node;
    }

    /** The element as XML text; the element classes write themselves. */
    public byte[] toBytes(final String indent, final String charset) {
        return new byte[0];
    }
}
