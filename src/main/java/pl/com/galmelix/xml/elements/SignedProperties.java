package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.xades.SignatureProperties;

/**
 * xades:SignedProperties.
 */
public class SignedProperties extends XmlElement
{
    public SignedProperties() {
        super("SignedProperties", XADES);
    }

    public SignatureProperties getSignedSignatureProperties() {
        return (SignatureProperties) this.get("SignedSignatureProperties");
    }

    protected String[] order() {
        return new String[] { "SignedSignatureProperties", "SignedDataObjectProperties" };
    }
}
