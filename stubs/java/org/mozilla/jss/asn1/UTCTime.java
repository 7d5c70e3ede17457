// Stands in for the JSS UTCTime class (real class: org.mozilla.jss.asn1.UTCTime).
package org.mozilla.jss.asn1;

/** UTCTime. */
public class UTCTime extends TimeBase {

    private static final dc TAG = dc.u(23);
    private static final h T = new PrimTemplate(TAG, b -> new UTCTime(text(b)));

    /**
     * Values come only from decoding here; JSS's UTCTime also has a public constructor taking a
     * Date.
     */
    private UTCTime(String text) {
        super(text);
    }

    public static h a_4() {
        return T;
    }

    public dc a() {
        return TAG;
    }
}
