package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Output of a parallel signature: where it goes (inline Base64Data, filled by TaskProcessor, or URI)
 * and its Format (f).
 */
public class d extends DataElement
{
    public d() {
        super("Output");
        this.child("Format", f::new, true);
    }

    public void a(final f format) {
        this.set("Format", format);
    }
}
