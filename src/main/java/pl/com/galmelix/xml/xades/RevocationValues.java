/*
 * Models xades:RevocationValues, with accessors for its CRLValues child only. order ranks
 * CRLValues before OCSPValues and OtherValues, though those two have no accessors here.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:RevocationValues.
 */
public class RevocationValues extends XmlElement
{
    public RevocationValues() {
        super("RevocationValues", XADES);
    }

    public RevocationValueList getValueList() {
        return (RevocationValueList) this.get("CRLValues");
    }

    public void setValueList(final RevocationValueList value) {
        this.set("CRLValues", value);
    }

    protected String[] order() {
        return new String[] { "CRLValues", "OCSPValues", "OtherValues" };
    }
}
