/*
 * Models xades:SignerRole, whose ClaimedRoles child is set from a ClaimedRoleList.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignerRole.
 */
public class ClaimedRoleHolder extends XmlElement
{
    public ClaimedRoleHolder() {
        super("SignerRole", XADES);
    }

    public void setRoleList(final ClaimedRoleList value) {
        this.set("ClaimedRoles", value);
    }
}
