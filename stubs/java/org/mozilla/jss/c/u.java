// Stands in for the JSS class c.u (real class: org.mozilla.jss.pkcs7.SignedData).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

import pl.com.galmelix.codec.MultiTypeChoice;

/**
 * SignedData {version, digestAlgorithms SET OF AlgorithmIdentifier, contentInfo, certificates [0] IMPLICIT
 * SET OF CertificateChoices ({@link MultiTypeChoice}) OPTIONAL, crls [1] IMPLICIT SET OF ANY OPTIONAL,
 * signerInfos SET OF SignerInfo}. Its SignerInfos point back to it ({@link w#m()}).
 */
public class u extends Struct {

    private static final dc TAG0 = new dc(0);
    private static final dc TAG1 = new dc(1);
    static final h T = new vb().a(oc.d()).a(ub.set(b.c())).a(c.f()).b(TAG0, ub.set(MultiTypeChoice.getTemplate()))
            .b(TAG1, ub.set(e.d())).a(ub.set(w.T)).to((s, r) -> {
                yb f = (yb) s;
                return new u((oc) f.a(0), (xb) f.a(1), (c) f.a(2), (xb) f.a(3), (xb) f.a(4), (xb) f.a(5));
            });

    private final oc version;
    private final xb digestAlgs;
    private final c content;
    private final xb certs;
    private final xb crls;
    private final xb signers;

    /** A SignedData; certificates are MultiTypeChoice values, certs and crls may be null. */
    public u(oc version, xb digestAlgs, c content, xb certs, xb crls, xb signerInfos) {
        this.version = version;
        this.digestAlgs = digestAlgs;
        this.content = content;
        this.certs = certs;
        this.crls = crls;
        this.signers = signerInfos;
        for (int n = 0; n < signerInfos.a_3(); n++) {
            ((w) signerInfos.a(n)).parent = this;
        }
    }

    /** The digestAlgorithms (AlgorithmIdentifier). */
    public xb b() {
        return digestAlgs;
    }

    public c c() {
        return content;
    }

    /** The certificates (MultiTypeChoice), or null. */
    public xb d() {
        return certs;
    }

    /** The crls, or null. */
    public xb f() {
        return crls;
    }

    public xb h() {
        return signers;
    }

    protected yb seq() {
        yb s = yb.of(version, digestAlgs, content);
        if (certs != null) {
            s.a(TAG0, certs);
        }
        if (crls != null) {
            s.a(TAG1, crls);
        }
        s.a(signers);
        return s;
    }
}
