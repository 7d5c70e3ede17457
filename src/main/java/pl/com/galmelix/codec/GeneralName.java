/*
 * Decodes and re-encodes one GeneralName. TEMPLATE looks at the first identifier byte, picks a
 * decoder for that alternative, and stores the alternative's number together with the decoded
 * value. Encoding writes the value back under a tag built from that number. Type 4 keeps the inner
 * value taken by a_3(), so encoding must wrap it again in hb. Values read by e.d() already carry
 * their own tag and are written as they are.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.hb;
import org.mozilla.jss.asn1.ib;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.r;
import org.mozilla.jss.asn1.rb;

/**
 * GeneralName z RFC 5280. Typ to numer znacznika kontekstowego: 1 rfc822Name, 2 dNSName i 6 URI
 * (IA5String), 4 directoryName (Name), 7 iPAddress (OCTET STRING), 8 registeredID (OID);
 * otherName (0), x400Address (3) i ediPartyName (5) zostają w postaci zakodowanej (ANY).
 */
public class GeneralName implements j {

    private static final h TEMPLATE = new h() {
        public boolean a(dc tag) {
            // Accepts only cls 2 with num 0 to 8, the nine alternatives listed above; any other
            // tag is refused before decoding starts.
            return tag.cls == 2 && tag.num <= 8;
        }

        public j a(InputStream in) throws InvalidBERException, IOException {
            // mark and reset let the first identifier byte be read and then put back, so the
            // chosen decoder still sees the whole element; this requires a stream that supports
            // mark. The low five bits give the tag number: for example 0x82 & 0x1f = 2, which is a
            // dNSName.
            in.mark(1);
            int type = in.read() & 0x1f;
            in.reset();
            dc tag = new dc(type);
            switch (type) {
                case 1: case 2: case 6:
                    return new GeneralName(type, r.a_4().a(tag, in));
                case 4:
                    return new GeneralName(type, ((hb) new ib(tag, org.mozilla.jss.d.c.l.m()).a(in)).a_3());
                case 7:
                    return new GeneralName(type, rb.d().a(tag, in));
                case 8:
                    return new GeneralName(type, pb.e().a(tag, in));
                default:
                    // This path is taken for types 0, 3 and 5. It is read with the identifier byte
                    // still in the stream, so the stored value keeps its own tag and is later
                    // written without the tag argument.
                    return new GeneralName(type, e.d().a(in));
            }
        }

        // The given tag is ignored, because the alternative is always found from the stream's own
        // first byte.
        public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
            return a(in);
        }
    };

    private final int type;
    private final j value;

    GeneralName(int type, j value) {
        this.type = type;
        this.value = value;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    public int getType() {
        return type;
    }

    public j getValue() {
        return value;
    }

    public dc a() {
        return new dc(type);
    }

    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        // The three branches mirror the three decoding shapes. A directoryName is wrapped again
        // with the tag, a value stored in encoded form is written as is, and any other value is
        // written under the given tag.
        if (type == 4) {
            new hb(tag, value).a(ostream);
        } else if (value instanceof e) {
            value.a(ostream);
        } else {
            value.a(tag, ostream);
        }
    }
}
