/*
 * Model of an XML Encryption EncryptedKey element; parse fills a fresh instance from a DOM node
 * through XmlElement's generic parse.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * xenc:EncryptedKey of KeyInfo.
 */
public class EncryptedKey extends XmlElement
{
    public EncryptedKey() {
        super("EncryptedKey", "http://www.w3.org/2001/04/xmlenc#");
    }

    public static EncryptedKey parse(final Node node) throws XmlException {
        return parse(node, new EncryptedKey());
    }
}
