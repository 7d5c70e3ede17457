package pl.com.galmelix.xml.d;

/**
 * Input: the data to sign (of a Sign item).
 */
public class t extends DataElement
{
    public t() {
        super("Input");
    }
}
