package pl.com.galmelix.xml.d;

/**
 * NotAfter: the end of validity (xsd:dateTime) of a certificate, in the signature-information report.
 */
public class NotAfter extends TaskListElement
{
    public NotAfter(final String value) {
        // The xsd:dateTime text is stored as given, not parsed.
        super("NotAfter");
        this.setValue(value);
    }
}
