package pl.com.galmelix.xml.c;

import java.net.URI;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.ac;
import pl.com.galmelix.xml.d.qc;

/**
 * ArchiveTimeStamp: the Time of an archive time-stamp, its URI and the TSA Certificate (f).
 */
public class a extends TaskListElement
{
    public a() {
        super("ArchiveTimeStamp", "Time", "URI", "Certificate");
    }

    public void a(final ac time) {
        this.set("Time", time);
    }

    public void a(final URI uri) {
        final qc u = new qc();
        u.a(uri.toString());
        this.set("URI", u);
    }

    public void a(final f certificate) {
        this.set("Certificate", certificate);
    }
}
