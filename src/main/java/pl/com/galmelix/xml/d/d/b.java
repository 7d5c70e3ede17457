package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Output of a counter-signature: where the counter-signed signature goes and its Format (e).
 */
public class b extends DataElement
{
    public b() {
        super("Output");
        this.child("Format", e::new, true);
    }

    public void a(final e format) {
        this.set("Format", format);
    }
}
