package pl.com.galmelix.xml.d;

/**
 * SerialNumber: the serial number of a certificate, in the signature-information report.
 */
public class hc extends TaskListElement
{
    public hc(final String value) {
        super("SerialNumber");
        this.setValue(value);
    }
}
