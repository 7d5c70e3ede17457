/*
 * Models xades:CRLRef. getDigest casts its DigestAlgAndValue child to SignaturePolicyDigest, and
 * order ranks that child before CRLIdentifier.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CRLRef: digest of a CRL and its identifier.
 */
public class RevocationEntry extends XmlElement
{
    public RevocationEntry() {
        super("CRLRef", XADES);
    }

    public SignaturePolicyDigest getDigest() {
        return (SignaturePolicyDigest) this.get("DigestAlgAndValue");
    }

    protected String[] order() {
        return new String[] { "DigestAlgAndValue", "CRLIdentifier" };
    }
}
