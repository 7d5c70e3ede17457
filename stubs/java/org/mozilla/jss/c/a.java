// Stands in for the JSS class c.a (real class: org.mozilla.jss.pkcs7.Attribute).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;

/** Attribute {type OID, values SET OF ANY}. */
public class a extends Struct {

    private static final h T = new vb().a(pb.e()).a(ub.set(e.d())).to((s, r) -> new a((pb) ((yb) s).a(0), (xb) ((yb) s).a(1)));

    private final pb type;
    private final xb values;

    public a(pb type, xb values) {
        this.type = type;
        this.values = values;
    }

    /** Template (used by SignerInfo). */
    public static h tmpl() {
        return T;
    }

    public pb a_3() {
        return type;
    }

    public xb b() {
        return values;
    }

    protected yb seq() {
        return yb.of(type, values);
    }
}
