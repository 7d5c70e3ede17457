// Stands in for the obfuscated JSS class d.c.a (real class: org.mozilla.jss.pkix.primitive.TooFewElementsException).
package org.mozilla.jss.d.c;

/** Thrown when removing the last element of a structure that needs at least one. */
public class a extends Exception {

    public a() {
    }
}
