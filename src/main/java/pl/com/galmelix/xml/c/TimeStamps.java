/*
 * Collects the time-stamps of one signature for the report. Its children are declared
 * SignatureTimeStamp then ArchiveTimeStamp, and each add call appends one entry to the list kept
 * under that name.
 */
package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;

/**
 * TimeStamps: the time-stamps of a signature (SignatureTimeStamp, ArchiveTimeStamp).
 */
public class TimeStamps extends TaskListElement
{
    public TimeStamps() {
        super("TimeStamps", "SignatureTimeStamp", "ArchiveTimeStamp");
    }

    public void addSignatureTimeStamp(final SignatureTimeStamp timeStamp) {
        this.add("SignatureTimeStamp", timeStamp);
    }

    public void addArchiveTimeStamp(final ArchiveTimeStamp timeStamp) {
        this.add("ArchiveTimeStamp", timeStamp);
    }
}
