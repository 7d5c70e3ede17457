/*
 * Names an existing detached PKCS#7 signature, inline or by URI through the inherited DataElement
 * children. It adds the signed content as an ExternalData child, required when parsed and declared
 * after Base64Data and URI.
 */
package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;
import pl.com.galmelix.xml.d.ExternalData;

/**
 * DetachedSignature: an existing detached PKCS#7 signature and its content (ExternalData).
 */
public class DetachedSignature extends DataElement
{
    public DetachedSignature() {
        super("DetachedSignature");
        this.child("ExternalData", ExternalData::new, true);
    }

    public void setExternalData(final ExternalData content) {
        this.set("ExternalData", content);
    }

    public ExternalData getExternalData() {
        return this.one("ExternalData");
    }
}
