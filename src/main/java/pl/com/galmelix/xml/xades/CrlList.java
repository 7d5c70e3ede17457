package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CertificateValues: the encapsulated certificates.
 */
public class CrlList extends XmlElement
{
    public CrlList() {
        super("CertificateValues", XADES);
    }

    public java.util.ArrayList getValues() {
        return this.list("EncapsulatedX509Certificate");
    }

    public java.util.ArrayList getEncodedCerts() {
        return this.list("EncapsulatedX509Certificate");
    }
}
