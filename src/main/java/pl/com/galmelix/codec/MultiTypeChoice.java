/*
 * Wraps one certificate choice. TEMPLATE first reads any element whole and then, from its tag,
 * decides whether it is an X.509 certificate, which is decoded a second time as one, or another
 * alternative kept encoded. It also records the type number. The public constructor builds the
 * certificate case directly from a certificate that is already decoded.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.yb;

/**
 * Element CMS CertificateChoices zbioru certificates w SignedData: typ 0 to certyfikat X.509
 * ({@link #getCertificate()}), typy 1..5 to alternatywy [0]..[4] (extendedCertificate, certyfikaty
 * atrybutów, other), przechowywane w postaci zakodowanej.
 */
public class MultiTypeChoice extends eb {

    private static final h TEMPLATE = new h() {
        public boolean a(dc tag) {
            // Accepts every tag, because the kind of element is decided only after it has been
            // read.
            return true;
        }

        public j a(InputStream in) throws InvalidBERException, IOException {
            e any = (e) e.d().a(in);
            dc tag = any.a();
            // Only an element under yb.e counts as the certificate. The same element read as `any`
            // is decoded again with the certificate template, and both forms are kept.
            if (yb.e.equals(tag)) {
                return new MultiTypeChoice(0, any, (org.mozilla.jss.d.a.a) any.a(org.mozilla.jss.d.a.a.e()));
            }
            // Shifts the tag number up by one so that 0 stays free for the certificate; for
            // example [1] gives type 2.
            return new MultiTypeChoice((int) tag.num + 1, any, null);
        }

        public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
            return a(in);
        }
    };

    private final int type;
    private final org.mozilla.jss.d.a.a certificate;

    private MultiTypeChoice(int type, j value, org.mozilla.jss.d.a.a certificate) {
        super(value);
        this.type = type;
        this.certificate = certificate;
    }

    /** Certyfikat X.509 (typ 0). */
    public MultiTypeChoice(org.mozilla.jss.d.a.a certificate) {
        // The certificate serves both as the value passed to the superclass and as the value
        // getCertificate returns.
        this(0, certificate, certificate);
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    public int getType() {
        return type;
    }

    /** Certyfikat X.509 albo null dla innych typów. */
    public org.mozilla.jss.d.a.a getCertificate() {
        return certificate;
    }
}
