/*
 * Models xades:ClaimedRoles and fills it with one ClaimedRole element for each role string.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.elements.ClaimedRole;

/**
 * xades:ClaimedRoles.
 */
public class ClaimedRoleList extends XmlElement
{
    public ClaimedRoleList() {
        super("ClaimedRoles", XADES);
    }

    public void setRoles(final java.util.ArrayList<String> roles) {
        // The ClaimedRole list is emptied before adding, so roles from an earlier call do not
        // stay. An empty roles list leaves no children, and each duplicate string gets its own
        // element.
        this.list("ClaimedRole").clear();
        for (final String role : roles) {
            final ClaimedRole claimedRole = new ClaimedRole();
            claimedRole.setValue(role);
            this.list("ClaimedRole").add(claimedRole);
        }
    }
}
