// Stands in for the JSS class oc (real class: org.mozilla.jss.asn1.INTEGER).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/** INTEGER, a BigInteger. */
public class oc extends BigInteger implements j {

    private static final dc TAG = dc.u(2);
    private static final h T = new PrimTemplate(TAG, b -> new oc(b));

    public oc(long v) {
        super(Long.toString(v));
    }

    public oc(String v) {
        super(v);
    }

    /** From the two's-complement content octets. */
    public oc(byte[] v) {
        super(v);
    }

    public static h d() {
        return T;
    }

    public dc a() {
        return TAG;
    }

    public void a(OutputStream out) throws IOException {
        a(TAG, out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        ASN1Header.prim(out, tag, toByteArray());
    }
}
