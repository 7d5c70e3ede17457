// Stands in for the JSS class pc (real class: org.mozilla.jss.asn1.ENUMERATED).
package org.mozilla.jss.asn1;

import java.math.BigInteger;

/** ENUMERATED. */
public class pc extends Prim {

    private static final dc TAG = dc.u(10);
    private static final h T = new PrimTemplate(TAG, b -> new pc(new BigInteger(b).longValue()));

    private final long v;

    /**
     * This constructor is private here, while JSS offers a public ENUMERATED(long) constructor.
     */
    private pc(long v) {
        this.v = v;
    }

    public static h b_3() {
        return T;
    }

    public long a_3() {
        return v;
    }

    public dc a() {
        return TAG;
    }

    protected byte[] body() {
        return BigInteger.valueOf(v).toByteArray();
    }
}
