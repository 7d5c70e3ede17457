// Stands in for the JSS class c.i (real class: org.mozilla.jss.pkcs7.EncryptedContentInfo).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

/** EncryptedContentInfo {contentType, contentEncryptionAlgorithm, encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL}. */
public class i extends Struct {

    private static final dc TAG0 = new dc(0);
    static final h T = new vb().a(pb.e()).a(b.c()).b(TAG0, rb.d())
            .to((s, r) -> new i((pb) ((yb) s).a(0), (b) ((yb) s).a(1), (rb) ((yb) s).a(2)));

    private final pb type;
    private final b alg;
    private final rb content;

    public i(pb type, b alg, rb content) {
        this.type = type;
        this.alg = alg;
        this.content = content;
    }

    public b b() {
        return alg;
    }

    /** The encrypted content (file-backed when it was spooled), or null. */
    public rb c() {
        return content;
    }

    protected yb seq() {
        yb s = yb.of(type, alg);
        if (content != null) {
            s.a(TAG0, content);
        }
        return s;
    }
}
