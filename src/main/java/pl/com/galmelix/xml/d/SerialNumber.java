package pl.com.galmelix.xml.d;

/**
 * SerialNumber: the serial number of a certificate, in the signature-information report.
 */
public class SerialNumber extends TaskListElement
{
    public SerialNumber(final String value) {
        // Stored as the text the caller gives; nothing here parses it.
        super("SerialNumber");
        this.setValue(value);
    }
}
