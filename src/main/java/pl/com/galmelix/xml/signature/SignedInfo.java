/*
 * Models ds:SignedInfo. The getters cast the CanonicalizationMethod and SignatureMethod children
 * and list the Reference children. required and order both name these three, in this sequence.
 */
package pl.com.galmelix.xml.signature;

import pl.com.galmelix.xml.XmlElement;

/**
 * ds:SignedInfo: canonicalization and signature methods and the References.
 */
public class SignedInfo extends XmlElement
{
    public SignedInfo() {
        super("SignedInfo", DS);
    }

    public CanonicalizationMethod getCanonicalizationMethod() {
        return (CanonicalizationMethod) this.get("CanonicalizationMethod");
    }

    public SignatureMethod getSignatureMethod() {
        return (SignatureMethod) this.get("SignatureMethod");
    }

    /**
     * This is a raw list of Reference children; its entries are not cast here.
     */
    public java.util.ArrayList getReferences() {
        return this.list("Reference");
    }

    protected String[] required() {
        return new String[] { "CanonicalizationMethod", "SignatureMethod", "Reference" };
    }

    protected String[] order() {
        return new String[] { "CanonicalizationMethod", "SignatureMethod", "Reference" };
    }
}
