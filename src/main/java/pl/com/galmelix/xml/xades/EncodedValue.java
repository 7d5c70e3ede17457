package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:EncapsulatedCRLValue (also named model.EncodedValue).
 */
public class EncodedValue extends XmlElement
{
    public EncodedValue() {
        super("EncapsulatedCRLValue", XADES);
    }

}
