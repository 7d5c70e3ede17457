// Stands in for the JSS class InvalidBERException (org.mozilla.jss.asn1.InvalidBERException, name kept).
package org.mozilla.jss.asn1;

/** Thrown when the input is not valid BER for the expected structure. */
public class InvalidBERException extends Exception {

    public InvalidBERException(String message) {
        super(message);
    }
}
