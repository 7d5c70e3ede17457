// Stands in for the JSS class yb (real class: org.mozilla.jss.asn1.SEQUENCE).
package org.mozilla.jss.asn1;

/** SEQUENCE: elements in their given order; absent OPTIONAL elements are null and are not encoded. */
public class yb extends xb {

    /** The SEQUENCE tag. */
    public static final dc e = dc.u(16);

    public yb() {
    }

    /** A SEQUENCE of the given values (null ones left out of the encoding). */
    public static yb of(j... values) {
        yb s = new yb();
        for (j v : values) {
            s.a(v);
        }
        return s;
    }

    public dc a() {
        return e;
    }
}
