/*
 * Wraps a sequence of EssCertId entries: buffer holds an outer sequence around certs, and both
 * encode methods write buffer.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.yb;

public class SigningCertificate implements org.mozilla.jss.asn1.j {

    private static final dc tag = yb.e;

    private static final SigningCertificateDecoder decoder = new SigningCertificateDecoder();

    /**
     * The constructor adds certs as the only element, matching the decoder, which reads element 0.
     */
    private yb buffer = new yb();

    private yb certs;

    public SigningCertificate(yb certs) {
        buffer.a(certs);
        this.certs = certs;
    }

    public yb getCerts() {
        return certs;
    }

    public void setCerts(yb certs) {
        buffer = yb.of(certs);
        this.certs = certs;
    }

    /**
     * Casts each element to EssCertId; any other element type throws ClassCastException, and a
     * null certs throws NullPointerException.
     */
    public EssCertId[] getCertArray() {
        boolean strict = CertificateUtils.strictMode;
        EssCertId[] entries = new EssCertId[certs.a_3()];
        for (int i = 0; i < entries.length; i++ ) {
            entries[i] = (EssCertId) certs.a(i);
        }
        return entries;
    }

    public dc a() {
        return tag;
    }

    public void a(OutputStream output) throws IOException {
        buffer.a(output);
    }

    public void a(dc slot, OutputStream output) throws IOException {
        buffer.a(slot, output);
    }

    public static SigningCertificateDecoder getDecoder() {
        return decoder;
    }

    static dc getDefaultTag() {
        return tag;
    }

}
