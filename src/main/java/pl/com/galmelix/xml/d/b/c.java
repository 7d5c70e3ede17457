package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;
import pl.com.galmelix.xml.d.y;

/**
 * DetachedSignature: an existing detached PKCS#7 signature and its content (ExternalData, y).
 */
public class c extends DataElement
{
    public c() {
        super("DetachedSignature");
        this.child("ExternalData", y::new, true);
    }

    public void a(final y content) {
        this.set("ExternalData", content);
    }

    public y c() {
        return this.one("ExternalData");
    }
}
