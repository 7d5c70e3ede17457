package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SigningTime (also named store.QualifyingPropertiesStoreData).
 */
public class SigningTime extends XmlElement
{
    public SigningTime() {
        super("SigningTime", XADES);
    }

}
