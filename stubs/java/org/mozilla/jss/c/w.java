// Stands in for the JSS class c.w (real class: org.mozilla.jss.pkcs7.SignerInfo), with the
// project's back-reference m() to the enclosing SignedData and its setter a(xb) of the unsigned attributes.
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.b;

/**
 * SignerInfo {version, issuerAndSerialNumber, digestAlgorithm, authenticatedAttributes [0] IMPLICIT SET OF
 * Attribute OPTIONAL, digestEncryptionAlgorithm, encryptedDigest OCTET STRING, unauthenticatedAttributes [1]
 * IMPLICIT SET OF Attribute OPTIONAL}.
 */
public class w extends Struct {

    private static final dc TAG0 = new dc(0);
    private static final dc TAG1 = new dc(1);
    static final h T = new vb().a(oc.d()).a(o.c()).a(b.c()).b(TAG0, ub.set(a.tmpl())).a(b.c()).a(rb.d())
            .b(TAG1, ub.set(a.tmpl())).to((s, r) -> {
                yb f = (yb) s;
                return new w((oc) f.a(0), (o) f.a(1), (b) f.a(2), (xb) f.a(3), (b) f.a(4), ((rb) f.a(5)).a_3(), (xb) f.a(6));
            });

    private final oc version;
    private final o ias;
    private final b digestAlg;
    private final xb signed;
    private final b sigAlg;
    private final byte[] signature;
    private xb unsigned;
    u parent;

    /**
     * A SignerInfo with a signature made by the caller over the DER of signedAttrs (a SET, sorted on
     * encoding), or over the content digest when signedAttrs is null.
     */
    public w(oc version, o ias, b digestAlg, xb signedAttrs, b sigAlg, byte[] signature, xb unsignedAttrs) {
        this.version = version;
        this.ias = ias;
        this.digestAlg = digestAlg;
        this.signed = signedAttrs;
        this.sigAlg = sigAlg;
        this.signature = signature;
        this.unsigned = unsignedAttrs;
    }

    public o b() {
        return ias;
    }

    /** The signed (authenticated) attributes, or null. */
    public xb e() {
        return signed;
    }

    /** The signature value. */
    public byte[] i() {
        return signature.clone();
    }

    /** The unsigned attributes, or null. */
    public xb j() {
        return unsigned;
    }

    /** Sets the unsigned attributes. */
    public void a(xb unsignedAttrs) {
        unsigned = unsignedAttrs;
    }

    /** The SignedData this SignerInfo belongs to. */
    public u m() {
        return parent;
    }

    protected yb seq() {
        yb s = yb.of(version, ias, digestAlg);
        if (signed != null) {
            s.a(TAG0, signed);
        }
        s.a(sigAlg);
        s.a(new rb(signature));
        if (unsigned != null) {
            s.a(TAG1, unsigned);
        }
        return s;
    }
}
