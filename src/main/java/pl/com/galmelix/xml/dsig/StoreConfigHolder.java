package pl.com.galmelix.xml.dsig;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.elements.StoreConfig;

/**
 * ds:Object: holds the XAdES QualifyingProperties or enveloped data.
 */
public class StoreConfigHolder extends XmlElement
{
    public StoreConfigHolder() {
        super("Object", DS);
    }

    public StoreConfig getStoreConfig() {
        return (StoreConfig) this.get("QualifyingProperties");
    }

    public StoreConfig getConfig() {
        return (StoreConfig) this.get("QualifyingProperties");
    }
}
