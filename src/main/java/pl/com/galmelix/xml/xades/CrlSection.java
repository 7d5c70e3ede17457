package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CompleteCertificateRefs.
 */
public class CrlSection extends XmlElement
{
    public CrlSection() {
        super("CompleteCertificateRefs", XADES);
    }

    public CertificateValueList getCertificateValueList() {
        return (CertificateValueList) this.get("CertRefs");
    }

    public void setCertificateValueList(final CertificateValueList value) {
        this.set("CertRefs", value);
    }

    /** The Cert elements of CertRefs. */
    public java.util.ArrayList getEntries() {
        return this.getCertificateValueList() == null ? null : this.getCertificateValueList().getRefs();
    }

    protected String[] required() {
        return new String[] { "CertRefs" };
    }
}
