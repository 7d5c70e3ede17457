/*
 * Model element with the XAdES SignatureProductionPlace tag; its children are left to the
 * XmlElement base.
 */
package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignatureProductionPlace (City, StateOrProvince, PostalCode, CountryName).
 */
public class ProductionPlace extends XmlElement
{
    public ProductionPlace() {
        super("SignatureProductionPlace", XADES);
    }

}
