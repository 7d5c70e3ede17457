// Stands in for the JSS class dc (real class: org.mozilla.jss.asn1.Tag).
package org.mozilla.jss.asn1;

/** An ASN.1 tag: class (0 universal, 1 application, 2 context-specific, 3 private) and number. */
public class dc {

    /** The UNIVERSAL tag class. */
    public static final int c = 0;

    /** Tag class and number. */
    public final int cls;
    public final long num;

    /** A context-specific tag [num]. */
    public dc(long num) {
        this(2, num);
    }

    public dc(int cls, long num) {
        this.cls = cls;
        this.num = num;
    }

    static dc u(long num) {
        return new dc(c, num);
    }

    public boolean equals(Object o) {
        return o instanceof dc && ((dc) o).cls == cls && ((dc) o).num == num;
    }

    public int hashCode() {
        return (int) (cls * 31 + num);
    }

    public String toString() {
        return new String[] {"UNIVERSAL", "APPLICATION", "", "PRIVATE"}[cls] + "[" + num + "]";
    }
}
