/*
 * Models xades:UnsignedProperties, the wrapper of the UnsignedSignatureProperties to which
 * time-stamps and validation data are added after the signature value exists.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;

/**
 * xades:UnsignedProperties.
 */
public class UnsignedProperties extends XmlElement
{
    public UnsignedProperties() {
        super("UnsignedProperties", XADES);
    }

    /**
     * The signer reaches the archive time-stamp list through this getter, which casts the child
     * stored under that name.
     */
    public UnsignedSignatureProperties getUnsignedSignatureProperties() {
        return (UnsignedSignatureProperties) this.get("UnsignedSignatureProperties");
    }

    public void setUnsignedSignatureProperties(final UnsignedSignatureProperties value) {
        this.set("UnsignedSignatureProperties", value);
    }

    /** Reads an UnsignedProperties element inserted into a document. */
    public static UnsignedProperties wrapSection(final Node node, final int index) throws XmlException {
        return parse(node, new UnsignedProperties());
    }

}
