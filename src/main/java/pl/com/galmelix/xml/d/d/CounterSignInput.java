package pl.com.galmelix.xml.d.d;

import pl.com.galmelix.xml.d.DataElement;

/**
 * Input of a counter-signature: the signature file, its URI fragment the Id of the SignatureValue to
 * counter-sign.
 */
public class CounterSignInput extends DataElement
{
    /**
     * The element name Input matches the child name CounterSignItem registers.
     */
    public CounterSignInput() {
        super("Input");
    }
}
