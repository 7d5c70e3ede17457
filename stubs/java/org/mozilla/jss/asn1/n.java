// Stands in for the JSS class n (real class: org.mozilla.jss.asn1.BOOLEAN).
package org.mozilla.jss.asn1;

/** BOOLEAN. */
public class n extends Prim {

    private static final dc TAG = dc.u(1);
    private static final h T = new PrimTemplate(TAG, b -> new n(b.length == 1 && b[0] != 0));

    private final boolean v;

    public n(boolean v) {
        this.v = v;
    }

    public static h b() {
        return T;
    }

    public boolean a_3() {
        return v;
    }

    public dc a() {
        return TAG;
    }

    protected byte[] body() {
        return new byte[] {(byte) (v ? 0xff : 0)};
    }
}
