// Stands in for the JSS class d.c.i (real class: org.mozilla.jss.pkix.primitive.AVA.Template).
package org.mozilla.jss.d.c;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** Template of an AVA ({@link h}). */
public class i implements org.mozilla.jss.asn1.h {

    private static final org.mozilla.jss.asn1.h T =
            new vb().a(pb.e()).a(e.d()).to((s, r) -> new h((pb) ((yb) s).a(0), (e) ((yb) s).a(1)));

    public i() {
    }

    public boolean a(dc tag) {
        return T.a(tag);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        return T.a(in);
    }

    public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
        return T.a(tag, in);
    }
}
