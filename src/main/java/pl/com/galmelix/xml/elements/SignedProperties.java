/*
 * Model of the XAdES SignedProperties element that gives typed access to its
 * SignedSignatureProperties child and fixes the order of its two children.
 */
package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.xades.SignedSignatureProperties;

/**
 * xades:SignedProperties.
 */
public class SignedProperties extends XmlElement
{
    public SignedProperties() {
        super("SignedProperties", XADES);
    }

    public SignedSignatureProperties getSignedSignatureProperties() {
        return (SignedSignatureProperties) this.get("SignedSignatureProperties");
    }

    protected String[] order() {
        return new String[] { "SignedSignatureProperties", "SignedDataObjectProperties" };
    }
}
