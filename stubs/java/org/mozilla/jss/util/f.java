// Stands in for the JSS class util.f (real class: org.mozilla.jss.util.Assert).
package org.mozilla.jss.util;

/** Assertions that, as in a JSS release build, only report and never stop the program. */
public class f {

    public static void a(boolean condition) {
        if (!condition) {
            System.err.println("Assertion failed");
        }
    }

    public static void a(String message) {
        System.err.println("Assertion failed: " + message);
    }
}
