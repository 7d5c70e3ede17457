// Stands in for the JSS class pb (real class: org.mozilla.jss.asn1.OBJECT_IDENTIFIER),
// with the project's dotted-text getter b().
package org.mozilla.jss.asn1;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/** OBJECT IDENTIFIER. */
public class pb extends Prim {

    private static final dc TAG = dc.u(6);
    private static final h T = new PrimTemplate(TAG, pb::parse);

    private final String dotted;

    /** From dotted text such as "1.2.840.113549.1.7.1". */
    public pb(String dotted) {
        for (String arc : dotted.split("\\.", -1)) {
            new BigInteger(arc);
        }
        if (dotted.indexOf('.') < 0) {
            throw new NumberFormatException("OID needs at least two arcs: " + dotted);
        }
        this.dotted = dotted;
    }

    private static pb parse(byte[] b) throws InvalidBERException {
        StringBuilder s = new StringBuilder();
        BigInteger arc = BigInteger.ZERO;
        for (int k = 0; k < b.length; k++) {
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(b[k] & 0x7f));
            if ((b[k] & 0x80) == 0) {
                if (s.length() == 0) {
                    int first = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
                    s.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40L * first)));
                } else {
                    s.append('.').append(arc);
                }
                arc = BigInteger.ZERO;
            } else if (k == b.length - 1) {
                throw new InvalidBERException("Truncated OBJECT IDENTIFIER");
            }
        }
        if (s.length() == 0) {
            throw new InvalidBERException("Empty OBJECT IDENTIFIER");
        }
        return new pb(s.toString());
    }

    public static h e() {
        return T;
    }

    /** The dotted text. */
    public String b() {
        return dotted;
    }

    public dc a() {
        return TAG;
    }

    protected byte[] body() {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 1; k < arcs.length; k++) {
            BigInteger v = new BigInteger(arcs[k]);
            if (k == 1) {
                v = v.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
            }
            int groups = Math.max(1, (v.bitLength() + 6) / 7);
            for (int g = groups - 1; g >= 0; g--) {
                out.write(v.shiftRight(7 * g).intValue() & 0x7f | (g > 0 ? 0x80 : 0));
            }
        }
        return out.toByteArray();
    }

    public boolean equals(Object o) {
        return o instanceof pb && ((pb) o).dotted.equals(dotted);
    }

    public int hashCode() {
        return dotted.hashCode();
    }

    /**
     * toString gives the dotted text here, whereas JSS gives the arcs in braces, separated by
     * spaces, such as {1 2 840 113549 1 7 1}.
     */
    public String toString() {
        return dotted;
    }
}
