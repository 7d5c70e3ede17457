// Stands in for the JSS class q (real class: org.mozilla.jss.asn1.BMPString).
package org.mozilla.jss.asn1;

import java.io.CharConversionException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** BMPString. */
public class q extends CharacterString {

    private static final dc TAG = dc.u(30);
    private static final h T = new PrimTemplate(TAG, b -> new q(new String(b, StandardCharsets.UTF_16BE)));

    public q(String s) throws CharConversionException {
        super(s);
    }

    public static h a_4() {
        return T;
    }

    protected Charset charset() {
        return StandardCharsets.UTF_16BE;
    }

    public dc a() {
        return TAG;
    }
}
