/*
 * Models any XAdES element of DigestAlgAndValueType. The constructor takes its tag, which defaults
 * to SigPolicyHash. It holds a DigestMethod child and a DigestValue child, both required and in
 * that order.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.dsig.DigestValueElement;
import pl.com.galmelix.xml.signature.DigestMethod;

/**
 * A XAdES DigestAlgAndValueType element: SigPolicyHash, CertDigest, DigestAlgAndValue of a CRLRef.
 */
public class SignaturePolicyDigest extends XmlElement
{
    public SignaturePolicyDigest() {
        this("SigPolicyHash");
    }

    public SignaturePolicyDigest(final String tag) {
        super(tag, XADES);
    }

    public DigestMethod getDigestMethod() {
        return (DigestMethod) this.get("DigestMethod");
    }

    public void setDigestMethod(final DigestMethod value) {
        this.set("DigestMethod", value);
    }

    public DigestValueElement getDigestValue() {
        return (DigestValueElement) this.get("DigestValue");
    }

    public void setDigestValue(final DigestValueElement value) {
        this.set("DigestValue", value);
    }

    protected String[] required() {
        // Returns order() itself, so both children are required, and any change to order() changes
        // the required set as well.
        return this.order();
    }

    protected String[] order() {
        return new String[] { "DigestMethod", "DigestValue" };
    }
}
