// Stands in for the JSS class d.c.v (real class: org.mozilla.jss.pkix.primitive.SubjectPublicKeyInfo).
package org.mozilla.jss.d.c;

import java.security.PublicKey;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** SubjectPublicKeyInfo {algorithm AlgorithmIdentifier, subjectPublicKey BIT STRING}, a PublicKey. */
public class v extends Struct implements PublicKey {

    private static final org.mozilla.jss.asn1.h T =
            new vb().a(b.c()).a(k.f()).to((s, r) -> new v((b) ((yb) s).a(0), (k) ((yb) s).a(1)));

    private final b alg;
    private final k key;

    v(b alg, k key) {
        this.alg = alg;
        this.key = key;
    }

    public v(PublicKey pk) throws InvalidBERException {
        this((v) org.mozilla.jss.asn1.i.a(T, pk.getEncoded()));
    }

    private v(v o) {
        this(o.alg, o.key);
    }

    /** Template (used by the certificate templates). */
    public static org.mozilla.jss.asn1.h tmpl() {
        return T;
    }

    public b a_3() {
        return alg;
    }

    public String getAlgorithm() {
        switch (alg.a_3().b()) {
            case "1.2.840.113549.1.1.1": return "RSA";
            case "1.2.840.10045.2.1": return "EC";
            case "1.2.840.10040.4.1": return "DSA";
            case "1.3.101.112": return "Ed25519";
            default: return null;
        }
    }

    public String getFormat() {
        return "X.509";
    }

    public byte[] getEncoded() {
        return org.mozilla.jss.asn1.i.a(this);
    }

    protected yb seq() {
        return yb.of(alg, key);
    }
}
