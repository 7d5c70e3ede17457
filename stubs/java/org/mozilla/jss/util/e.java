// Stands in for the JSS class util.e, a switch the project added to its JSS copy (no stock counterpart).
package org.mozilla.jss.util;

/** While on, decoding spools large OCTET STRING contents into temporary files (see asn1.rb). */
public class e {

    private static volatile boolean on;

    public static void a(boolean spool) {
        on = spool;
    }

    /** Whether spooling is on. */
    public static boolean b() {
        return on;
    }
}
