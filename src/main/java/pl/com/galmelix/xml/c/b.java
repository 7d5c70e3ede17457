package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.lc;
import pl.com.galmelix.xml.d.zb;

/**
 * Signature: one signature of the report: its data object (DataObjectReference, h), Format,
 * SigningTime, TimeStamps (g) and signer's Certificate (f).
 */
public class b extends TaskListElement
{
    public b() {
        super("Signature", "DataObjectReference", "Format", "SigningTime", "TimeStamps", "Certificate");
    }

    public void a(final h dataObject) {
        this.set("DataObjectReference", dataObject);
    }

    public void a(final String format) {
        this.set("Format", new zb(format));
    }

    public void a(final lc signingTime) {
        this.set("SigningTime", signingTime);
    }

    public void a(final g timeStamps) {
        this.set("TimeStamps", timeStamps);
    }

    public void a(final f certificate) {
        this.set("Certificate", certificate);
    }
}
