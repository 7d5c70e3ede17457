package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CompleteCertificateRefs.
 */
public class CompleteCertificateRefs extends XmlElement
{
    public CompleteCertificateRefs() {
        super("CompleteCertificateRefs", XADES);
    }

    public CertRefs getCertRefs() {
        return (CertRefs) this.get("CertRefs");
    }

    public void setCertRefs(final CertRefs value) {
        this.set("CertRefs", value);
    }

    /** The Cert elements of CertRefs. */
    public java.util.ArrayList getEntries() {
        return this.getCertRefs() == null ? null : this.getCertRefs().getRefs();
    }

    protected String[] required() {
        return new String[] { "CertRefs" };
    }
}
