package pl.com.galmelix.xml.d;

/**
 * Subject: the subject name of a certificate, in the signature-information report.
 */
public class Subject extends TaskListElement
{
    public Subject(final String value) {
        // The value is set at construction; this type has no empty constructor.
        super("Subject");
        this.setValue(value);
    }
}
