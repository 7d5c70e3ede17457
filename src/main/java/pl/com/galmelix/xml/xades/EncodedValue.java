/*
 * Models xades:EncapsulatedCRLValue in the XAdES namespace; RevocationValueList lists these
 * elements.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:EncapsulatedCRLValue.
 */
public class EncodedValue extends XmlElement
{
    public EncodedValue() {
        super("EncapsulatedCRLValue", XADES);
    }

}
