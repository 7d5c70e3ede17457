package pl.com.galmelix.xml.d;

/**
 * Output: where the signature of a Sign item goes; inline (Base64Data) TaskProcessor fills it.
 */
public class x extends DataElement
{
    public x() {
        super("Output");
    }
}
