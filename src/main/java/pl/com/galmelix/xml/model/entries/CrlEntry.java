package pl.com.galmelix.xml.model.entries;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.xades.CrlList;
import pl.com.galmelix.xml.xades.RevocationValues;

/**
 * xades141:TimeStampValidationData: certificate and revocation values of a time-stamp.
 */
public class CrlEntry extends XmlElement
{
    public CrlEntry() {
        super("TimeStampValidationData", XADES141);
    }

    public CrlList getCrlList() {
        return (CrlList) this.get("CertificateValues");
    }

    public RevocationValues getRevocationValues() {
        return (RevocationValues) this.get("RevocationValues");
    }
}
