package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;

/**
 * AttachedSignature: an existing PKCS#7 signature that holds its content.
 */
public class AttachedSignature extends DataElement
{
    public AttachedSignature() {
        // Holds its content, so unlike DetachedSignature it has no ExternalData.
        super("AttachedSignature");
    }
}
