/*
 * Builds an ArchiveTimeStamp element from a time, a URI and a TSA certificate, each stored as a
 * single child through set.
 */
package pl.com.galmelix.xml.c;

import java.net.URI;

import pl.com.galmelix.xml.d.DataUri;
import pl.com.galmelix.xml.d.TaskListElement;
import pl.com.galmelix.xml.d.Time;

/**
 * ArchiveTimeStamp: the Time of an archive time-stamp, its URI and the TSA Certificate (CertificateInfo).
 */
public class ArchiveTimeStamp extends TaskListElement
{
    public ArchiveTimeStamp() {
        // Passes the element name and the three child names Time, URI and Certificate to
        // TaskListElement.
        super("ArchiveTimeStamp", "Time", "URI", "Certificate");
    }

    public void setTime(final Time time) {
        this.set("Time", time);
    }

    public void setUri(final URI uri) {
        // The URI is stored as its string form in a DataUri; a null uri throws
        // NullPointerException.
        final DataUri u = new DataUri();
        u.setValue(uri.toString());
        this.set("URI", u);
    }

    public void setCertificate(final CertificateInfo certificate) {
        this.set("Certificate", certificate);
    }
}
