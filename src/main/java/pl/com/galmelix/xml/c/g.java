package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * TimeStamps: the time-stamps of a signature (SignatureTimeStamp, e; ArchiveTimeStamp, a).
 */
public class g extends TaskListElement
{
    public g() {
        super("TimeStamps", "SignatureTimeStamp", "ArchiveTimeStamp");
    }

    public void a(final e timeStamp) {
        this.add("SignatureTimeStamp", timeStamp);
    }

    public void a(final a timeStamp) {
        this.add("ArchiveTimeStamp", timeStamp);
    }
}
