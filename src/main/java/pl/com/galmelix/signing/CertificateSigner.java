package pl.com.galmelix.signing;

import java.util.Date;

import org.mozilla.jss.a.a;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hb;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.nb;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;
import org.mozilla.jss.d.c.l;
import org.mozilla.jss.d.c.v;

/**
 * Builds the self-signed certificate of a key pair made on a card: first the to-be-signed part (X.509 v3,
 * issuer = subject, valid for a year, SHA-256 with RSA), then the certificate with the signature over it.
 */
public class CertificateSigner {

    public static a createUnsigned(v publicKeyInfo, l subject) {
        Date now = new Date();
        return new a(yb.of(new hb(new dc(0), new oc(2)), new oc(now.getTime()), algorithm(), subject,
                yb.of(new hc(now), new hc(new Date(now.getTime() + 365L * 24 * 3600 * 1000))), subject, publicKeyInfo));
    }

    public static a attachSignature(a tbs, byte[] signature) {
        return new a(yb.of(tbs.a_3(), algorithm(), new k(signature, 0)));
    }

    private static b algorithm() {
        return new b(new pb("1.2.840.113549.1.1.11"), new nb());
    }
}
