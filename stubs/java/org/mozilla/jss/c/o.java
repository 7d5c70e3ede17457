// Stands in for the JSS class c.o (real class: org.mozilla.jss.pkcs7.IssuerAndSerialNumber).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.l;

/** IssuerAndSerialNumber {issuer Name, serialNumber INTEGER}. */
public class o extends Struct {

    private static final h T = new vb().a(l.m()).a(oc.d()).to((s, r) -> new o((l) ((yb) s).a(0), (oc) ((yb) s).a(1)));

    private final l issuer;
    private final oc serial;

    public o(l issuer, oc serial) {
        this.issuer = issuer;
        this.serial = serial;
    }

    public static h c() {
        return T;
    }

    public l a_3() {
        return issuer;
    }

    public oc b() {
        return serial;
    }

    protected yb seq() {
        return yb.of(issuer, serial);
    }
}
