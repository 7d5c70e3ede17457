package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CertRefs: a list of Cert elements.
 */
public class CertRefs extends XmlElement
{
    public CertRefs() {
        super("CertRefs", XADES);
    }

    protected CertRefs(final String tag) {
        super(tag, XADES);
    }

    public java.util.ArrayList getRefs() {
        return this.list("Cert");
    }
}
