package pl.com.galmelix.xml.model.entries;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.xades.CertificateValues;
import pl.com.galmelix.xml.xades.RevocationValues;

/**
 * xades141:TimeStampValidationData: certificate and revocation values of a time-stamp.
 */
public class TimeStampValidationData extends XmlElement
{
    public TimeStampValidationData() {
        super("TimeStampValidationData", XADES141);
    }

    public CertificateValues getCertificateValues() {
        return (CertificateValues) this.get("CertificateValues");
    }

    public RevocationValues getRevocationValues() {
        return (RevocationValues) this.get("RevocationValues");
    }
}
