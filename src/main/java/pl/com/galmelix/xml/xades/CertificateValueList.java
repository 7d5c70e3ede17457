package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CertRefs: a list of Cert elements.
 */
public class CertificateValueList extends XmlElement
{
    public CertificateValueList() {
        super("CertRefs", XADES);
    }

    protected CertificateValueList(final String tag) {
        super(tag, XADES);
    }

    public java.util.ArrayList getRefs() {
        return this.list("Cert");
    }
}
