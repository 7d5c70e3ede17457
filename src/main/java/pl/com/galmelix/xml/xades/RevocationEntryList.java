/*
 * Models xades:CRLRefs; getEntries returns the raw list of its CRLRef children.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:CRLRefs.
 */
public class RevocationEntryList extends XmlElement
{
    public RevocationEntryList() {
        super("CRLRefs", XADES);
    }

    public java.util.ArrayList getEntries() {
        return this.list("CRLRef");
    }
}
