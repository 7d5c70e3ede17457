package pl.com.galmelix.xml.d;

/**
 * SigningTime: the signing time of a signature (xsd:dateTime), in the signature-information report.
 */
public class SigningTime extends TaskListText
{
    public SigningTime() {
        // The xsd:dateTime text is stored as given.
        super("SigningTime");
    }
}
