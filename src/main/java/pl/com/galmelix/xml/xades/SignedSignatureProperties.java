package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.elements.ProductionPlace;

/**
 * xades:SignedSignatureProperties: signing time, signing certificate, policy, production place, role.
 */
public class SignedSignatureProperties extends XmlElement
{
    public SignedSignatureProperties() {
        super("SignedSignatureProperties", XADES);
    }

    public SigningTime getSigningTime() {
        return (SigningTime) this.get("SigningTime");
    }

    public void setSigningTime(final SigningTime value) {
        this.set("SigningTime", value);
    }

    public void setCertificateRefs(final CertificateRefList value) {
        this.set("SigningCertificate", value);
    }

    public void setSignaturePolicy(final SignaturePolicyContainer value) {
        this.set("SignaturePolicyIdentifier", value);
    }

    public void setClaimedRoles(final ClaimedRoleHolder value) {
        this.set("SignerRole", value);
    }

    public void setSignatureProductionPlace(final ProductionPlace value) {
        this.set("SignatureProductionPlace", value);
    }

    protected String[] order() {
        return new String[] { "SigningTime", "SigningCertificate", "SignaturePolicyIdentifier", "SignatureProductionPlace", "SignerRole" };
    }
}
