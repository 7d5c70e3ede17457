package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * An element of the trusted list that holds one text value (TSLSequenceNumber, ServiceStatus,
 * StatusStartingTime, ServiceTypeIdentifier, MimeType, ...).
 */
public class TextValue extends TslElement
{
    private String value;

    public String getValue() {
        return this.value;
    }

    public static TextValue parse(final Node node) {
        return read(node, new TextValue());
    }

    protected static <T extends TextValue> T read(final Node node, final T element) {
        element.setNode(node);
        ((TextValue) element).value = node.getTextContent().trim();
        return element;
    }
}
