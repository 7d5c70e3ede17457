// Stands in for the JSS class b.j (real class: org.mozilla.jss.pkcs12.PFX.Template).
package org.mozilla.jss.b;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** Template of a PFX ({@link i}). */
public class j implements h {

    private static final h T = new vb().a(oc.d()).a(org.mozilla.jss.c.c.f()).b(e.d()).to((s, r) -> new i((yb) s));

    public j() {
    }

    public boolean a(dc tag) {
        return T.a(tag);
    }

    /**
     * Unlike JSS, this buffers a stream without mark support and turns read errors into
     * InvalidBERException; the tagged form does neither.
     */
    public org.mozilla.jss.asn1.j a(InputStream in) throws InvalidBERException, IOException {
        return org.mozilla.jss.asn1.i.a(T, in);
    }

    public org.mozilla.jss.asn1.j a(dc tag, InputStream in) throws InvalidBERException, IOException {
        return T.a(tag, in);
    }
}
