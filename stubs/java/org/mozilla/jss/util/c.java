// Stands in for the JSS class util.c (real class: org.mozilla.jss.util.NotImplementedException).
package org.mozilla.jss.util;

/** Thrown for a feature that is not implemented. */
public class c extends Exception {

    public c(String message) {
        super(message);
    }
}
