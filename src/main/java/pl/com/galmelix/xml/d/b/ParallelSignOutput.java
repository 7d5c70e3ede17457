package pl.com.galmelix.xml.d.b;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Output of a parallel signature: where it goes (inline Base64Data, filled by TaskProcessor, or URI)
 * and its Format (ParallelSignFormat).
 */
public class ParallelSignOutput extends DataElement
{
    public ParallelSignOutput() {
        super("Output");
        // Its own Format lets the parallel signature's output format differ from the task's
        // Format.
        this.child("Format", ParallelSignFormat::new, true);
    }

    public void setFormat(final ParallelSignFormat format) {
        this.set("Format", format);
    }
}
