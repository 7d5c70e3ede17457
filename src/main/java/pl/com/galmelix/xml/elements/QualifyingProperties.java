/*
 * Models xades:QualifyingProperties, giving typed access to its SignedProperties and
 * UnsignedProperties children and telling the older XAdES namespaces from the later ones.
 */
package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:QualifyingProperties: signed and unsigned properties.
 */
public class QualifyingProperties extends XmlElement
{
    public QualifyingProperties() {
        super("QualifyingProperties", XADES);
    }

    public SignedProperties getSignedProperties() {
        return (SignedProperties) this.get("SignedProperties");
    }

    public UnsignedProperties getUnsignedProperties() {
        return (UnsignedProperties) this.get("UnsignedProperties");
    }

    public void setUnsignedProperties(final UnsignedProperties value) {
        this.set("UnsignedProperties", value);
    }

    /** 1 for the XAdES 1.1.1 and 1.2.2 namespaces (time-stamps with HashDataInfo), 0 for the later ones. */
    public int getIndex() {
        // The regex must match the whole namespace, so one ending in v1.2.2# gives 1, one ending
        // in v1.3.2# gives 0, and a null namespace gives 0.
        return this.getNamespace() != null && this.getNamespace().matches(".*v1\\.[12]\\.[12]#") ? 1 : 0;
    }

    protected String[] order() {
        return new String[] { "SignedProperties", "UnsignedProperties" };
    }
}
