package pl.com.galmelix.xml.d;

/**
 * Subject: the subject name of a certificate, in the signature-information report.
 */
public class nc extends TaskListElement
{
    public nc(final String value) {
        super("Subject");
        this.setValue(value);
    }
}
