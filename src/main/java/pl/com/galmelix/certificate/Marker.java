/*
 * Empty public class with no fields, methods or behavior.
 */
package pl.com.galmelix.certificate;

public class Marker {
}
