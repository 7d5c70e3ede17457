/*
 * Models xades:CompleteRevocationRefs, getting and setting its CRLRefs child as a
 * RevocationEntryList; no other kind of revocation reference has an accessor here.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CompleteRevocationRefs.
 */
public class RevocationInfo extends XmlElement
{
    public RevocationInfo() {
        super("CompleteRevocationRefs", XADES);
    }

    public RevocationEntryList getRefList() {
        return (RevocationEntryList) this.get("CRLRefs");
    }

    public void setEntryList(final RevocationEntryList value) {
        this.set("CRLRefs", value);
    }
}
