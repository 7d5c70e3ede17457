package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Output of a counter-signature: where the counter-signed signature goes and its Format (CounterSignFormat).
 */
public class CounterSignOutput extends DataElement
{
    public CounterSignOutput() {
        // Format is the only child, registered with true like Input and Output of CounterSignItem.
        super("Output");
        this.child("Format", CounterSignFormat::new, true);
    }

    public void setFormat(final CounterSignFormat format) {
        this.set("Format", format);
    }
}
