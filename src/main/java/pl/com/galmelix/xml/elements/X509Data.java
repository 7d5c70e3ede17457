/*
 * Model of the XMLDSIG X509Data element, read from a DOM node by parse; getCertificates returns
 * its X509Certificate children as a list from the XmlElement base.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:X509Data of KeyInfo; getCertificates() lists its X509Certificate elements.
 */
public class X509Data extends XmlElement
{
    public X509Data() {
        super("X509Data", DS);
    }

    public java.util.List getCertificates() {
        return this.list("X509Certificate");
    }

    public static X509Data parse(final Node node) throws XmlException {
        return parse(node, new X509Data());
    }
}
