package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.yb;

/** MessageImprint z RFC 3161 {hashAlgorithm AlgorithmIdentifier, hashedMessage OCTET STRING}; szablon: {@link PairCodec}. */
public class MessageImprint implements j {

    private static final PairCodec CODEC = new PairCodec();

    private final org.mozilla.jss.d.c.b algorithm;
    private final rb hash;

    public MessageImprint(org.mozilla.jss.d.c.b algorithm, rb hash) {
        this.algorithm = algorithm;
        this.hash = hash;
    }

    public static h getTemplate() {
        return CODEC;
    }

    static dc getTag() {
        return yb.e;
    }

    public dc a() {
        return getTag();
    }

    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb.of(algorithm, hash).a(tag, ostream);
    }
}
