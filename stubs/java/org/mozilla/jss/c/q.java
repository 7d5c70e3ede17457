// Stands in for the JSS class c.q (real class: org.mozilla.jss.pkcs7.RecipientInfo).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

/** RecipientInfo {version, issuerAndSerialNumber, keyEncryptionAlgorithm, encryptedKey OCTET STRING}. */
public class q extends Struct {

    static final h T = new vb().a(oc.d()).a(o.c()).a(b.c()).a(rb.d())
            .to((s, r) -> new q((oc) ((yb) s).a(0), (o) ((yb) s).a(1), (b) ((yb) s).a(2), (rb) ((yb) s).a(3)));

    private final oc version;
    private final o ias;
    private final b alg;
    private final rb key;

    public q(oc version, o ias, b alg, rb key) {
        this.version = version;
        this.ias = ias;
        this.alg = alg;
        this.key = key;
    }

    public o b() {
        return ias;
    }

    public rb d() {
        return key;
    }

    protected yb seq() {
        return yb.of(version, ias, alg, key);
    }
}
