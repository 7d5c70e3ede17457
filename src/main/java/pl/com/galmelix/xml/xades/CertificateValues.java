package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CertificateValues: the encapsulated certificates.
 */
public class CertificateValues extends XmlElement
{
    public CertificateValues() {
        super("CertificateValues", XADES);
    }

    public java.util.ArrayList getValues() {
        return this.list("EncapsulatedX509Certificate");
    }

    public java.util.ArrayList getEncodedCerts() {
        return this.list("EncapsulatedX509Certificate");
    }
}
