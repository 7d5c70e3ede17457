// Stands in for the JSS class d.a.f (real class: org.mozilla.jss.pkix.cert.Extension).
package org.mozilla.jss.d.a;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.n;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** Extension {extnID OID, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING}. */
public class f extends Struct {

    private static final h T = new vb().a(pb.e()).a(n.b(), new n(false)).a(rb.d())
            .to((s, r) -> new f((pb) ((yb) s).a(0), ((n) ((yb) s).a(1)).a_3(), (rb) ((yb) s).a(2)));

    private final pb id;
    private final boolean critical;
    private final rb value;

    private f(pb id, boolean critical, rb value) {
        this.id = id;
        this.critical = critical;
        this.value = value;
    }

    public static h d() {
        return T;
    }

    public pb a_3() {
        return id;
    }

    public boolean b() {
        return critical;
    }

    public rb c() {
        return value;
    }

    protected yb seq() {
        return yb.of(id, critical ? new n(true) : null, value);
    }
}
