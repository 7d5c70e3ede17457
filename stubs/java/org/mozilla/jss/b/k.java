// Stands in for the JSS class b.k (real class: org.mozilla.jss.pkcs12.SafeBag).
package org.mozilla.jss.b;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.ib;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** SafeBag {bagId OID, bagValue [0] EXPLICIT ANY, bagAttributes SET OF Attribute OPTIONAL}. */
public class k extends Struct {

    /** certBag (PKCS#12 bag type). */
    public static final pb h = new pb("1.2.840.113549.1.12.10.1.3");

    private static final h T = new vb().a(pb.e()).a(new ib(new dc(0), e.d())).b(ub.set(org.mozilla.jss.c.a.tmpl()))
            .to((s, r) -> new k((yb) s));

    private final yb s;

    k(yb s) {
        this.s = s;
    }

    public static h e() {
        return T;
    }

    /** The bag type. */
    public pb a_3() {
        return (pb) s.a(0);
    }

    protected yb seq() {
        return s;
    }
}
