package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** TimeStampResp z RFC 3161 {status PKIStatusInfo ({@link PkiStatusInfo}), timeStampToken ContentInfo OPTIONAL}. */
public class CertificateHolder implements j {

    private static final h TEMPLATE = new vb().a(PkiStatusInfo.getCodec()).b(org.mozilla.jss.c.c.f())
            .to((s, r) -> new CertificateHolder((PkiStatusInfo) ((yb) s).a(0), (org.mozilla.jss.c.c) ((yb) s).a(1)));

    private final PkiStatusInfo status;
    private final org.mozilla.jss.c.c token;

    CertificateHolder(PkiStatusInfo status, org.mozilla.jss.c.c token) {
        this.status = status;
        this.token = token;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    /** SignedData znacznika czasu albo null, gdy odpowiedź go nie zawiera. */
    public org.mozilla.jss.c.u getSignedData() throws InvalidBERException {
        return token == null ? null : (org.mozilla.jss.c.u) token.c();
    }

    /** TSTInfo ({@link TbsCertList}) zawarte w SignedData znacznika czasu. */
    public static TbsCertList decodeTstInfo(org.mozilla.jss.c.u signedData) throws InvalidBERException {
        return (TbsCertList) org.mozilla.jss.asn1.i.a(TbsCertList.getTemplate(), ((rb) signedData.c().c()).a_3());
    }

    public dc a() {
        return yb.e;
    }

    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb.of(status, token).a(tag, ostream);
    }
}
