/*
 * Builds the XAdES SignaturePolicyId element from a policy identifier, stored as SigPolicyId, and
 * a policy digest, stored as SigPolicyHash.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignaturePolicyId: the policy identifier and its hash.
 */
public class SignaturePolicyId extends XmlElement
{
    public SignaturePolicyId() {
        super("SignaturePolicyId", XADES);
    }

    public void setPolicyId(final SigPolicyId value) {
        this.set("SigPolicyId", value);
    }

    public void setDigest(final SignaturePolicyDigest value) {
        this.set("SigPolicyHash", value);
    }

    /**
     * Transforms and SigPolicyQualifiers are listed, though this class has no setter for either of
     * them.
     */
    protected String[] order() {
        return new String[] { "SigPolicyId", "Transforms", "SigPolicyHash", "SigPolicyQualifiers" };
    }
}
