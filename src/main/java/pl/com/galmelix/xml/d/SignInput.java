package pl.com.galmelix.xml.d;

/**
 * Input: the data to sign (of a Sign item).
 */
public class SignInput extends DataElement
{
    public SignInput() {
        // Same inline-or-URI choice as every DataElement, under the tag Input.
        super("Input");
    }
}
