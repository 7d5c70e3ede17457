package pl.com.galmelix.xml.c;

import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.Time;

/**
 * SignatureTimeStamp: the Time of a signature time-stamp and the TSA Certificate (CertificateInfo).
 */
public class SignatureTimeStamp extends TaskListElement
{
    public SignatureTimeStamp() {
        // Unlike ArchiveTimeStamp, this has no URI, only Time and Certificate.
        super("SignatureTimeStamp", "Time", "Certificate");
    }

    public void setTime(final Time time) {
        this.set("Time", time);
    }

    public void setCertificate(final CertificateInfo certificate) {
        this.set("Certificate", certificate);
    }
}
