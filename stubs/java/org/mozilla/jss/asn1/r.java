// Stands in for the JSS class r (real class: org.mozilla.jss.asn1.IA5String).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** IA5String. */
public class r extends CharacterString {

    private static final dc TAG = dc.u(22);
    private static final h T = new PrimTemplate(TAG, b -> new r(new String(b, StandardCharsets.US_ASCII)));

    public r(String s) throws CharConversionException {
        super(s);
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
