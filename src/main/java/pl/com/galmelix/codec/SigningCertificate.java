package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.yb;

public class SigningCertificate implements org.mozilla.jss.asn1.j {

    private static final dc tag = yb.e;

    private static final SigningCertificateDecoder decoder = new SigningCertificateDecoder();

    private yb buffer = new yb();

    private yb items;

    public SigningCertificate(yb items) {
        buffer.a(items);
        this.items = items;
    }

    public yb getCerts() {
        return items;
    }

    public void setCerts(yb items) {
        buffer = yb.of(items);
        this.items = items;
    }

    public EssCertId[] getCertArray() {
        boolean strict = CertificateUtils.strictMode;
        EssCertId[] entries = new EssCertId[items.a_3()];
        for (int i = 0; i < entries.length; i++ ) {
            entries[i] = (EssCertId) items.a(i);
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
