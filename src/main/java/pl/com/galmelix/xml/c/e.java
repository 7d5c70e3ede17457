package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.ac;

/**
 * SignatureTimeStamp: the Time of a signature time-stamp and the TSA Certificate (f).
 */
public class e extends TaskListElement
{
    public e() {
        super("SignatureTimeStamp", "Time", "Certificate");
    }

    public void a(final ac time) {
        this.set("Time", time);
    }

    public void a(final f certificate) {
        this.set("Certificate", certificate);
    }
}
