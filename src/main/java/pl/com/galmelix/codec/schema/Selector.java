/*
 * Holds either an r value (kind 0) or an IndirectValue (kind 1) and forwards tag lookup and
 * encoding to the one in current. setCurrent picks the kind by runtime type for the j constructor,
 * while the two typed constructors set it directly. Only the field for the chosen kind is filled
 * by a constructor.
 */
package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.r;

public class Selector implements j {

    public static final int KIND_DIRECT = 0;
    public static final int KIND_INDIRECT = 1;

    /**
     * Stays -1 until a constructor or setCurrent sets it.
     */
    private int kind = -1;
    private r directValue;
    private IndirectValue indirectValue;

    j current = null;


    public Selector(j choice) {
        setCurrent(choice);
    }


    public Selector(r directValue) {
        this.directValue = directValue;
        current = directValue;
        kind = 0;
    }


    public Selector(IndirectValue indirectValue) {
        this.indirectValue = indirectValue;
        current = indirectValue;
        kind = 1;
    }


    public j getCurrent() {
        return current;
    }


    public int getKind() {
        return this.kind;
    }


    public r getDirect() {
        return directValue;
    }


    public IndirectValue getIndirect() {
        return indirectValue;
    }


    /**
     * Used as the exception message in setCurrent.
     */
    private static final String messageKey = "Nieobsługiwany typ kwalifikatora polityki".intern();


    /**
     * Checks r first and IndirectValue second, returning at the first match; any other type throws
     * IllegalArgumentException carrying the messageKey text. A successful call leaves kind at 0 or
     * 1.
     */
    public void setCurrent(j param) {
        int plain = IndirectValue.flag;
        current = param;
        boolean kindSet = param instanceof r;
        if (plain == 0) {
            if (kindSet) {
                directValue = (r)param;
                kind = KIND_DIRECT;
                if (plain == 0) {
                    return;
                }
            }
            kindSet = param instanceof IndirectValue;
        }
        if (kindSet) {
            indirectValue = (IndirectValue)param;
            kind = KIND_INDIRECT;
            if (plain == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(messageKey);
    }

    public dc a() {
        return current.a();
    }

    public void a(OutputStream ostream) throws IOException {
        current.a(ostream);
    }

    /**
     * Encodes the held value under the caller's tag.
     */
    public void a(dc explicitTag, OutputStream ostream)
            throws IOException {
        current.a(explicitTag, ostream);
    }


    private static final SelectorCodec CODEC = new SelectorCodec();

    public static SelectorCodec getCodec() {
        return CODEC;
    }

}
