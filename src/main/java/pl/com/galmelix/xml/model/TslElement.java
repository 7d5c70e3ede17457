package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;

/**
 * Base of the ETSI TS 119 612 trusted-list element classes: finds child elements by local name
 * and reads them with the parser of their class.
 */
public abstract class TslElement extends XmlElementBase
{
    /** Reads one element from its DOM node. */
    public interface Parser<T>
    {
        T parse(Node node) throws XmlException;
    }

    /** Child elements of parent with this local name (all child elements when name is null). */
    protected static ArrayList<Node> children(final Node parent, final String name) {
        final ArrayList<Node> nodes = new ArrayList<Node>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getLocalName()))) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /** The first child element with this local name; null when missing, or XmlException when required. */
    protected static Node child(final Node parent, final String name, final boolean required) throws XmlException {
        final ArrayList<Node> nodes = children(parent, name);
        if (nodes.isEmpty() && required) {
            throw new XmlException("Brak wymaganego elementu " + name + " w elemencie " + parent.getLocalName());
        }
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /** The first child element with this local name read by parser, or null when it is missing. */
    protected static <T> T one(final Node parent, final String name, final boolean required, final Parser<T> parser) throws XmlException {
        final Node n = child(parent, name, required);
        return n == null ? null : parser.parse(n);
    }

    /** Every child element with this local name read by parser. */
    protected static <T> ArrayList<T> all(final Node parent, final String name, final Parser<T> parser) throws XmlException {
        final ArrayList<T> items = new ArrayList<T>();
        for (final Node n : children(parent, name)) {
            items.add(parser.parse(n));
        }
        return items;
    }

    /** Trimmed text of the first child element with this local name, or null when it is missing. */
    protected static String text(final Node parent, final String name, final boolean required) throws XmlException {
        final Node n = child(parent, name, required);
        return n == null ? null : n.getTextContent().trim();
    }
}
