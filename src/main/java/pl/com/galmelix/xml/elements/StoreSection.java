package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

import pl.com.galmelix.xml.xades.CertStoreData;

/**
 * xades:UnsignedProperties.
 */
public class StoreSection extends XmlElement
{
    public StoreSection() {
        super("UnsignedProperties", XADES);
    }

    public CertStoreData getData() {
        return (CertStoreData) this.get("UnsignedSignatureProperties");
    }

    public CertStoreData getCertStoreData() {
        return (CertStoreData) this.get("UnsignedSignatureProperties");
    }

    public CertStoreData getUnsignedSignatureProperties() {
        return (CertStoreData) this.get("UnsignedSignatureProperties");
    }

    public void setData(final CertStoreData value) {
        this.set("UnsignedSignatureProperties", value);
    }

    public void setCertStoreData(final CertStoreData value) {
        this.set("UnsignedSignatureProperties", value);
    }

    /** Reads an UnsignedProperties element inserted into a document. */
    public static StoreSection wrapSection(final Node node, final int index) throws XmlException {
        return parse(node, new StoreSection());
    }

}
