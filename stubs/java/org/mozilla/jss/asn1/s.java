// Stands in for the JSS class s (real class: org.mozilla.jss.asn1.PrintableString).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** PrintableString. */
public class s extends CharacterString {

    private static final dc TAG = dc.u(19);
    /**
     * The body is read as ASCII with no PrintableString character check, a check that JSS makes.
     */
    private static final h T = new PrimTemplate(TAG, b -> new s(new String(b, StandardCharsets.US_ASCII)));

    public s(String s) throws CharConversionException {
        super(s);
    }

    public s(char[] s) throws CharConversionException {
        super(new String(s));
    }

    public static h a_4() {
        return T;
    }

    protected Charset charset() {
        return StandardCharsets.US_ASCII;
    }

    public dc a() {
        return TAG;
    }
}
