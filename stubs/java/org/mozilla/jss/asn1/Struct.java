// Base of the JSS structure classes here (pkcs7, pkix, pkcs12).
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

    /** The encoding as decoded, written back unchanged under the universal tag; null when built. */
    protected byte[] raw() {
        return null;
    }

    public void a(dc tag, OutputStream out) throws IOException {
        if (raw() != null && tag.equals(a())) {
            out.write(raw());
        } else {
            seq().a(tag, out);
        }
    }
}
