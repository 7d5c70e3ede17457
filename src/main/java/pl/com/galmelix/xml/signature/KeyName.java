/*
 * Represents ds:KeyName inside KeyInfo; parse fills a new instance from a DOM node through the
 * inherited XmlElement parse.
 */
package pl.com.galmelix.xml.signature;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:KeyName of KeyInfo.
 */
public class KeyName extends XmlElement
{
    public KeyName() {
        super("KeyName", DS);
    }

    public static String tagName = "KeyName";

    public static KeyName parse(final Node node) throws XmlException {
        return parse(node, new KeyName());
    }
}
