/*
 * Holds two optional parts, a SequenceValue and a ChoiceValue. The shared codec builds an instance
 * from element 0 and element 1 of a decoded value, and encoding hands the same two fields, in the
 * same order, to yb.of under either the default tag or a given one.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/**
 * UserNotice z RFC 5280 {noticeRef NoticeReference OPTIONAL, explicitText DisplayText OPTIONAL}:
 * kwalifikator id-qt-unotice polityki certyfikacji (druga alternatywa {@link Selector}).
 */
public class IndirectValue implements j {

    /** Flaga nieprzezroczysta, zawsze 0. */
    public static int flag = 0;

    /**
     * Decoding takes position 0 as the sequence and position 1 as the value, which matches the
     * order that a(dc, OutputStream) writes them; changing one order without the other breaks
     * round trips.
     */
    private static final h CODEC = new vb().b(SequenceValue.getCodec()).b(ChoiceValue.getCodec())
            .to((s, r) -> new IndirectValue((SequenceValue) ((yb) s).a(0), (ChoiceValue) ((yb) s).a(1)));

    private final SequenceValue sequence;
    private final ChoiceValue value;

    public IndirectValue(SequenceValue sequence, ChoiceValue value) {
        this.sequence = sequence;
        this.value = value;
    }

    public static h getCodec() {
        return CODEC;
    }

    /** noticeRef albo null. */
    public SequenceValue getSequence() {
        return sequence;
    }

    /** explicitText albo null. */
    public ChoiceValue getValue() {
        return value;
    }

    public dc a() {
        return yb.e;
    }

    /**
     * Writes under the tag that a() returns, through the two-argument method below.
     */
    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb.of(sequence, value).a(tag, ostream);
    }
}
