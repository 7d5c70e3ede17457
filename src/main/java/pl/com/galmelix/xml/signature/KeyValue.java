package pl.com.galmelix.xml.signature;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:KeyValue of KeyInfo (its key children are kept as read).
 */
public class KeyValue extends XmlElement
{
    public KeyValue() {
        super("KeyValue", DS);
    }

    public static KeyValue parse(final Node node) throws XmlException {
        return parse(node, new KeyValue());
    }
}
