package pl.com.galmelix.xml.d;

/**
 * Issuer: the issuer name of a certificate, in the signature-information report.
 */
public class Issuer extends TaskListElement
{
    public Issuer(final String value) {
        // The value is set at construction; this type has no empty constructor.
        super("Issuer");
        this.setValue(value);
    }
}
