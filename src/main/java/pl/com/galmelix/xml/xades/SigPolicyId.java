package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SigPolicyId: Identifier and the reference to the policy document.
 */
public class SigPolicyId extends XmlElement
{
    public SigPolicyId() {
        super("SigPolicyId", XADES);
    }

    public void setIdentifier(final PolicyIdentifier value) {
        this.set("Identifier", value);
    }

    public void setQualifier(final SignaturePolicyQualifier value) {
        this.set("DocumentationReferences", value);
    }

    protected String[] order() {
        return new String[] { "Identifier", "Description", "DocumentationReferences" };
    }
}
