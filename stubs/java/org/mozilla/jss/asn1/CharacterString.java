// Stands in for the JSS base of the string types (real class: org.mozilla.jss.asn1.CharacterString).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;

/** A character string of one ASN.1 string type and its charset. */
public abstract class CharacterString extends Prim {

    private final String s;

    protected CharacterString(String s) throws CharConversionException {
        if (!cs().newEncoder().canEncode(s)) {
            throw new CharConversionException("Invalid characters for " + getClass().getSimpleName() + ": " + s);
        }
        this.s = s;
    }

    /** The charset of the contents. */
    protected abstract Charset cs();

    protected byte[] body() {
        return s.getBytes(cs());
    }

    public String toString() {
        return s;
    }
}
