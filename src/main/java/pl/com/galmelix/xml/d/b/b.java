package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;

/**
 * AttachedSignature: an existing PKCS#7 signature that holds its content.
 */
public class b extends DataElement
{
    public b() {
        super("AttachedSignature");
    }
}
