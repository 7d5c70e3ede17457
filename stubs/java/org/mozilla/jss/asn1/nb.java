// Stands in for the JSS class nb (real class: org.mozilla.jss.asn1.NULL).
package org.mozilla.jss.asn1;

/** NULL. */
public class nb extends Prim {

    private static final dc TAG = dc.u(5);

    public nb() {
    }

    public dc a() {
        return TAG;
    }

    protected byte[] body() {
        return new byte[0];
    }
}
