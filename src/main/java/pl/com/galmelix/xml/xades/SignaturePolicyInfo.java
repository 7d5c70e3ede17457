package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignaturePolicyId: the policy identifier and its hash.
 */
public class SignaturePolicyInfo extends XmlElement
{
    public SignaturePolicyInfo() {
        super("SignaturePolicyId", XADES);
    }

    public void setPolicyId(final SignaturePolicyId value) {
        this.set("SigPolicyId", value);
    }

    public void setDigest(final SignaturePolicyDigest value) {
        this.set("SigPolicyHash", value);
    }

    protected String[] order() {
        return new String[] { "SigPolicyId", "Transforms", "SigPolicyHash", "SigPolicyQualifiers" };
    }
}
