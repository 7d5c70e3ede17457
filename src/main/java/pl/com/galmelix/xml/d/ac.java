package pl.com.galmelix.xml.d;

/**
 * Time: the time-stamp time (xsd:dateTime), in the signature-information report.
 */
public class ac extends TaskListText
{
    public ac() {
        super("Time");
    }
}
