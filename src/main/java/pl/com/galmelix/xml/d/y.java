package pl.com.galmelix.xml.d;

/**
 * ExternalData: the signed content of a detached signature.
 */
public class y extends DataElement
{
    public y() {
        super("ExternalData");
    }
}
