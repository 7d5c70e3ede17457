package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:Cert: CertDigest and IssuerSerial of one certificate (built by SignatureBuilder).
 */
public class CertificateRef extends XmlElement
{
    public CertificateRef() {
        super("Cert", XADES);
    }

}
