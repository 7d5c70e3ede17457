package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Input of a counter-signature: the signature file, its URI fragment the Id of the SignatureValue to
 * counter-sign.
 */
public class c extends DataElement
{
    public c() {
        super("Input");
    }
}
