// Stands in for the JSS class d.a.c (real class: org.mozilla.jss.pkix.cert.CertificateInfo).
package org.mozilla.jss.d.a;

import java.util.Date;

import org.mozilla.jss.asn1.Mapped;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.TimeBase;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.fb;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.hb;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.ib;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;
import org.mozilla.jss.d.c.l;
import org.mozilla.jss.d.c.v;

/** TBSCertificate; the decoded encoding is kept and re-encoded as it was. */
public class c extends Struct {

    private static final h TIME;
    private static final h T;

    static {
        fb time = new fb();
        time.a(UTCTime.a_4());
        time.a(hc.a_4());
        TIME = time;
        T = new Mapped(new vb().b(new ib(new dc(0), oc.d())).a(oc.d()).a(b.c()).a(l.m())
                .a(new vb().a(TIME).a(TIME)).a(l.m()).a(v.tmpl())
                .b(new dc(1), k.f()).b(new dc(2), k.f()).b(new ib(new dc(3), new ub(f.d()))),
                (s, r) -> new c((yb) s, r), true);
    }

    private final yb s;
    private final byte[] raw;

    c(yb s, byte[] raw) {
        this.s = s;
        this.raw = raw;
    }

    static h tmpl() {
        return T;
    }

    public e a_3() {
        return new e(s.a(0) == null ? 0 : ((oc) ((hb) s.a(0)).a_3()).intValue());
    }

    public oc b() {
        return (oc) s.a(1);
    }

    public l d() {
        return (l) s.a(3);
    }

    private Date time(int n) {
        return ((TimeBase) ((eb) ((yb) s.a(4)).a(n)).a_3()).a_3();
    }

    public Date e() {
        return time(0);
    }

    public Date f() {
        return time(1);
    }

    public l g() {
        return (l) s.a(5);
    }

    public v h() {
        return (v) s.a(6);
    }

    /** The extension with this id, or null. */
    public f b(pb id) {
        yb exts = s.a(9) == null ? null : (yb) ((hb) s.a(9)).a_3();
        for (int n = 0; exts != null && n < exts.a_3(); n++) {
            if (((f) exts.a(n)).a_3().equals(id)) {
                return (f) exts.a(n);
            }
        }
        return null;
    }

    protected yb seq() {
        return s;
    }

    protected byte[] raw() {
        return raw;
    }
}
