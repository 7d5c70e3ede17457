// Stands in for the JSS class hc (real class: org.mozilla.jss.asn1.GeneralizedTime).
package org.mozilla.jss.asn1;

import java.util.Date;

/** GeneralizedTime. */
public class hc extends TimeBase {

    private static final dc TAG = dc.u(24);
    private static final h T = new PrimTemplate(TAG, b -> new hc(text(b)));

    public hc(Date date) {
        super(date, "yyyyMMddHHmmss'Z'");
    }

    private hc(String text) {
        super(text);
    }

    public static h a_4() {
        return T;
    }

    public dc a() {
        return TAG;
    }
}
