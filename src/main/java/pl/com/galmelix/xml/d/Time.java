package pl.com.galmelix.xml.d;

/**
 * Time: the time-stamp time (xsd:dateTime), in the signature-information report.
 */
public class Time extends TaskListText
{
    public Time() {
        // The xsd:dateTime text is stored as given.
        super("Time");
    }
}
