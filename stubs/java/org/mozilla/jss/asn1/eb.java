// Stands in for the JSS class eb (real class: org.mozilla.jss.asn1.CHOICE).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** A decoded CHOICE: the chosen value, encoded as itself. */
public class eb implements j {

    private final j value;

    protected eb(j value) {
        this.value = value;
    }

    public j a_3() {
        return value;
    }

    public dc a() {
        return value.a();
    }

    public void a(OutputStream out) throws IOException {
        value.a(out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        value.a(tag, out);
    }
}
