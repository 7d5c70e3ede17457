package pl.com.galmelix.xml.d;

/**
 * NotAfter: the end of validity (xsd:dateTime) of a certificate, in the signature-information report.
 */
public class tc extends TaskListElement
{
    public tc(final String value) {
        super("NotAfter");
        this.setValue(value);
    }
}
