package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlWriter;

/**
 * An element holding a text value; base of the settings text elements and of the XML model.
 */
public class TextElement extends XmlElementBase
{
    protected String value;

    public String getValue() {
        return this.value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public byte[] serialize(final String tagName, final String indent, final String charset) {
        final XmlWriter xw = new XmlWriter(indent, charset);
        xw.openTag(tagName, false);
        xw.writeText(this.value == null ? "" : this.value);
        xw.closeTag(tagName);
        return xw.toByteArray();
    }

    /** The text of a text node, or null when there is none (an empty element). */
    public static String readText(final Node node) {
        return node == null ? null : node.getNodeValue();
    }
}
