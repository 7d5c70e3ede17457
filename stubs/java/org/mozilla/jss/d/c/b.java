// Stands in for the JSS class d.c.b (real class: org.mozilla.jss.pkix.primitive.AlgorithmIdentifier).
package org.mozilla.jss.d.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** AlgorithmIdentifier {algorithm OID, parameters ANY OPTIONAL}. */
public class b extends Struct {

    private static final h T = new vb().a(pb.e()).b(e.d()).to((s, r) -> new b((pb) ((yb) s).a(0), ((yb) s).a(1)));

    private final pb oid;
    private final j params;

    public b(pb oid) {
        this(oid, null);
    }

    public b(pb oid, j params) {
        this.oid = oid;
        this.params = params;
    }

    public static h c() {
        return T;
    }

    public pb a_3() {
        return oid;
    }

    /** The parameters (an ANY when decoded), or null. */
    public j b() {
        return params;
    }

    protected yb seq() {
        return yb.of(oid, params);
    }
}
