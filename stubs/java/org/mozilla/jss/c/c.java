// Stands in for the JSS class c.c (real class: org.mozilla.jss.pkcs7.ContentInfo), with the
// project's interpretation of the ELS data record as a codec.PayloadRecord.
package org.mozilla.jss.c;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.hb;
import org.mozilla.jss.asn1.ib;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/**
 * ContentInfo {contentType OID, content [0] EXPLICIT ANY OPTIONAL}. On decoding, the content is read as
 * SignedData, EnvelopedData or OCTET STRING (data, TSTInfo, ELS record: spooled to a file while util.e is on)
 * by its type and tag; anything else stays an ANY.
 */
public class c extends Struct {

    /** id-data. */
    public static final pb b = new pb("1.2.840.113549.1.7.1");
    static final pb SIGNED = new pb("1.2.840.113549.1.7.2");
    static final pb ENVELOPED = new pb("1.2.840.113549.1.7.3");
    /** The content type of the ELS data record (Dz.U. 2006 nr 224 poz. 1634, annex 3). */
    public static final pb ELS = new pb("1.2.616.1.101.4.1.1");

    private static final dc TAG0 = new dc(0);
    private static final h DATA = new h() {
        public boolean a(dc tag) {
            return true;
        }

        public j a(InputStream in) throws InvalidBERException, IOException {
            in.mark(1);
            int first = in.read();
            in.reset();
            return (first & 0xdf) == 0x04 ? rb.d().a(in) : e.d().a(in);
        }

        public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
            return a(in);
        }
    };
    private static final h T = new vb().a(pb.e())
            .b(new ib(TAG0, DATA), s -> new ib(TAG0, SIGNED.equals(s.a(0)) ? u.T : ENVELOPED.equals(s.a(0)) ? m.T : DATA))
            .to((s, r) -> new c((pb) ((yb) s).a(0), ((yb) s).a(1) == null ? null : ((hb) ((yb) s).a(1)).a_3()));

    private final pb type;
    private j content;

    public c(pb type, j content) {
        this.type = type;
        this.content = content;
    }

    public c(u signedData) {
        this(SIGNED, signedData);
    }

    public c(m envelopedData) {
        this(ENVELOPED, envelopedData);
    }

    public static h f() {
        return T;
    }

    public pb a_3() {
        return type;
    }

    /**
     * The content: {@link u} for signedData, {@link m} for envelopedData, {@link rb} for data and other
     * OCTET STRING contents, a codec.PayloadRecord for the ELS type; else the ANY, or null.
     */
    public j c() throws InvalidBERException {
        if (type.equals(ELS) && (content instanceof rb || content instanceof e)) {
            byte[] der = content instanceof rb ? ((rb) content).a_3() : org.mozilla.jss.asn1.i.a(content);
            h decoder;
            try {
                decoder = (h) Class.forName("pl.com.galmelix.codec.PayloadRecord").getMethod("getDecoder").invoke(null);
            } catch (ReflectiveOperationException x) {
                throw new IllegalStateException(x);
            }
            content = org.mozilla.jss.asn1.i.a(decoder, der);
        }
        return content;
    }

    protected yb seq() {
        return yb.of(type, content == null ? null : new hb(TAG0, content));
    }
}
