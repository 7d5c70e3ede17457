package pl.com.galmelix.xml.elements;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:QualifyingProperties: signed and unsigned properties.
 */
public class StoreConfig extends XmlElement
{
    public StoreConfig() {
        super("QualifyingProperties", XADES);
    }

    public SignedProperties getSignedProperties() {
        return (SignedProperties) this.get("SignedProperties");
    }

    public StoreSection getSection() {
        return (StoreSection) this.get("UnsignedProperties");
    }

    public StoreSection getStoreSection() {
        return (StoreSection) this.get("UnsignedProperties");
    }

    public StoreSection getUnsignedProperties() {
        return (StoreSection) this.get("UnsignedProperties");
    }

    public void setSection(final StoreSection value) {
        this.set("UnsignedProperties", value);
    }

    public void setStoreSection(final StoreSection value) {
        this.set("UnsignedProperties", value);
    }

    /** 1 for the XAdES 1.1.1 and 1.2.2 namespaces (time-stamps with HashDataInfo), 0 for the later ones. */
    public int getIndex() {
        return this.getNamespace() != null && this.getNamespace().matches(".*v1\\.[12]\\.[12]#") ? 1 : 0;
    }

    protected String[] order() {
        return new String[] { "SignedProperties", "UnsignedProperties" };
    }
}
