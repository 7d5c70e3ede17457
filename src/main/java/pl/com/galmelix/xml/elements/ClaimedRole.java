package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:ClaimedRole: one role the signer claims.
 */
public class ClaimedRole extends XmlElement
{
    public ClaimedRole() {
        super("ClaimedRole", XADES);
    }

}
