/*
 * Models xades:EncapsulatedX509Certificate in the XAdES namespace; it has no children or accessors
 * of its own.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:EncapsulatedX509Certificate.
 */
public class EncodedCert extends XmlElement
{
    public EncodedCert() {
        super("EncapsulatedX509Certificate", XADES);
    }

}
