// Base of the JSS primitive value classes here (BOOLEAN, NULL, OCTET_STRING, BIT_STRING,
// OBJECT_IDENTIFIER, ENUMERATED, the strings and times).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** A primitive value: its tag and content octets. */
public abstract class Prim implements j {

    /** The content octets. */
    protected abstract byte[] body() throws IOException;

    public void a(OutputStream out) throws IOException {
        a(a(), out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        ASN1Header.prim(out, tag, body());
    }
}
