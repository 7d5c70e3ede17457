// Stands in for the JSS base of the string types (real class: org.mozilla.jss.asn1.CharacterString).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;

/** A character string of one ASN.1 string type and its charset. */
public abstract class CharacterString extends Prim {

    private final String value;

    protected CharacterString(String value) throws CharConversionException {
        if (!charset().newEncoder().canEncode(value)) {
            throw new CharConversionException("Invalid characters for " + getClass().getSimpleName() + ": " + value);
        }
        this.value = value;
    }

    /** The charset of the contents. */
    protected abstract Charset charset();

    protected byte[] body() {
        return value.getBytes(charset());
    }

    public String toString() {
        return value;
    }
}
