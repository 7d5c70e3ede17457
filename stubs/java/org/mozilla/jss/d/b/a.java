// Stands in for the JSS class d.b.a (real class: org.mozilla.jss.pkix.cms.DigestInfo).
package org.mozilla.jss.d.b;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

/** DigestInfo {digestAlgorithm AlgorithmIdentifier, digest OCTET STRING}. */
public class a extends Struct {

    private static final h T = new vb().a(b.c()).a(rb.d()).to((s, r) -> new a((b) ((yb) s).a(0), (rb) ((yb) s).a(1)));

    private final b alg;
    private final rb digest;

    public a(b alg, rb digest) {
        this.alg = alg;
        this.digest = digest;
    }

    public static h c() {
        return T;
    }

    public b a_3() {
        return alg;
    }

    public rb b() {
        return digest;
    }

    protected yb seq() {
        return yb.of(alg, digest);
    }
}
