package pl.com.galmelix.xml.d;

/**
 * Issuer: the issuer name of a certificate, in the signature-information report.
 */
public class bc extends TaskListElement
{
    public bc(final String value) {
        super("Issuer");
        this.setValue(value);
    }
}
