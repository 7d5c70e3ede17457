// Base of the stand-ins for the obfuscated JSS structure classes (pkcs7, pkix, pkcs12); not named by the code.
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** A SEQUENCE-shaped structure, encoded from the {@link yb} that {@link #seq()} builds. */
public abstract class Struct implements j {

    /** The fields as a SEQUENCE (absent OPTIONAL ones null). */
    protected abstract yb seq();

    public dc a() {
        return yb.e;
    }

    public void a(OutputStream out) throws IOException {
        a(a(), out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        seq().a(tag, out);
    }
}
