package pl.com.galmelix.xml.d;

/**
 * Output: where the signature of a Sign item goes; inline (Base64Data) TaskProcessor fills it.
 */
public class SignOutput extends DataElement
{
    public SignOutput() {
        super("Output");
    }
}
