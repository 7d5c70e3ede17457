// Stands in for the JSS class b.i (real class: org.mozilla.jss.pkcs12.PFX).
package org.mozilla.jss.b;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.yb;

/** PFX {version, authSafe ContentInfo (data), macData OPTIONAL}. */
public class i extends Struct {

    private final yb s;

    i(yb s) {
        this.s = s;
    }

    /** The authenticated safes inside the authSafe data content. */
    public a b() throws InvalidBERException {
        rb data = (rb) ((org.mozilla.jss.c.c) s.a(1)).c();
        return new a((yb) org.mozilla.jss.asn1.i.a(new ub(org.mozilla.jss.c.c.f()), data.a_3()));
    }

    protected yb seq() {
        return s;
    }
}
