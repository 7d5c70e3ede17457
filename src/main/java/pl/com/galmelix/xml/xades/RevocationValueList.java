/*
 * Models xades:CRLValues; getValues returns the raw list of its EncapsulatedCRLValue children.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CRLValues.
 */
public class RevocationValueList extends XmlElement
{
    public RevocationValueList() {
        super("CRLValues", XADES);
    }

    public java.util.ArrayList getValues() {
        return this.list("EncapsulatedCRLValue");
    }
}
