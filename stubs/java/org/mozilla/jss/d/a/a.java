// Stands in for the JSS class d.a.a (real class: org.mozilla.jss.pkix.cert.Certificate).
package org.mozilla.jss.d.a;


import org.mozilla.jss.asn1.Mapped;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

/** X.509 Certificate {tbsCertificate, signatureAlgorithm, signature}; re-encoded exactly as decoded. */
public class a extends Struct {

    private static final h T = new Mapped(new vb().a(c.tmpl()).a(b.c()).a(k.f()),
            (s, r) -> new a((yb) s, r), true);

    private final yb s;
    private final byte[] raw;

    a(yb s, byte[] raw) {
        this.s = s;
        this.raw = raw;
    }

    public static h e() {
        return T;
    }

    public c d() {
        return (c) s.a(0);
    }

    /** The signature algorithm. */
    public b a_3() {
        return (b) s.a(1);
    }

    protected yb seq() {
        return s;
    }

    protected byte[] raw() {
        return raw;
    }
}
