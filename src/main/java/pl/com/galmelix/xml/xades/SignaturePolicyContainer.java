/*
 * Models xades:SignaturePolicyIdentifier. It has one setter for an explicit SignaturePolicyId
 * child and one for a SignaturePolicyImplied child, each stored under its own element name.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignaturePolicyIdentifier: an explicit policy or SignaturePolicyImplied.
 */
public class SignaturePolicyContainer extends XmlElement
{
    public SignaturePolicyContainer() {
        super("SignaturePolicyIdentifier", XADES);
    }

    public void setImpliedPolicy(final ImpliedPolicy value) {
        this.set("SignaturePolicyImplied", value);
    }

    public void setSignaturePolicyId(final SignaturePolicyId value) {
        this.set("SignaturePolicyId", value);
    }
}
