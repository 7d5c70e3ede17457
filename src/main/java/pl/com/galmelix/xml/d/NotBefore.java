package pl.com.galmelix.xml.d;

/**
 * NotBefore: the start of validity (xsd:dateTime) of a certificate, in the signature-information report.
 */
public class NotBefore extends TaskListElement
{
    public NotBefore(final String value) {
        // The xsd:dateTime text is stored as given, not parsed.
        super("NotBefore");
        this.setValue(value);
    }
}
