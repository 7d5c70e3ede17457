/*
 * Models xades:CounterSignature, whose one required child is the counter-signing ds:Signature.
 * getSignature casts that child to XmlSignature, whose getCounterSignature recognises this parent
 * by its local name.
 */
package pl.com.galmelix.xml.store;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.model.XmlSignature;

/**
 * xades:CounterSignature: holds the ds:Signature that counter-signs.
 */
public class CounterSignatureData extends XmlElement
{
    public CounterSignatureData() {
        super("CounterSignature", XADES);
    }

    public XmlSignature getSignature() {
        return (XmlSignature) this.get("Signature");
    }

    protected String[] required() {
        return new String[] { "Signature" };
    }
}
