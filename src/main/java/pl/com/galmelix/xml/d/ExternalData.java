package pl.com.galmelix.xml.d;

/**
 * ExternalData: the signed content of a detached signature.
 */
public class ExternalData extends DataElement
{
    public ExternalData() {
        // Same inline-or-URI choice as every DataElement.
        super("ExternalData");
    }
}
