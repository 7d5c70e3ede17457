// Stands in for the JSS class v (real class: org.mozilla.jss.asn1.UTF8String).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** UTF8String. */
public class v extends CharacterString {

    private static final dc TAG = dc.u(12);
    private static final h T = new PrimTemplate(TAG, b -> new v(new String(b, StandardCharsets.UTF_8)));

    public v(String s) throws CharConversionException {
        super(s);
    }

    public static h a_4() {
        return T;
    }

    protected Charset charset() {
        return StandardCharsets.UTF_8;
    }

    public dc a() {
        return TAG;
    }
}
