package pl.com.galmelix.codec.schema;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.q;
import org.mozilla.jss.asn1.r;
import org.mozilla.jss.asn1.v;

public class ChoiceValue implements j {

    public static final int KIND_FIRST = 0;
    public static final int KIND_SECOND = 1;
    public static final int KIND_THIRD = 2;
    public static final int KIND_FOURTH = 3;

    private int kind = -1;
    private r firstAlt;
    private TimeString secondAlt;
    private q thirdAlt;
    private v fourthAlt;

    j current = null;


    public q getThirdAlt() {
        return thirdAlt;
    }


    public r getFirstAlt() {
        return firstAlt;
    }


    public v getFourthAlt() {
        return fourthAlt;
    }


    public TimeString getSecondAlt() {
        return secondAlt;
    }


    public ChoiceValue(j alt) {
        setChoice(alt);
    }


    public ChoiceValue(r alt) {
        firstAlt = alt;
        current = alt;
        kind = 0;
    }


    public ChoiceValue(TimeString alt) {
        secondAlt = alt;
        current = alt;
        kind = 1;
    }


    public ChoiceValue(q alt) {
        thirdAlt = alt;
        current = alt;
        kind = 2;
    }


    public ChoiceValue(v alt) {
        fourthAlt = alt;
        current = alt;
        kind = 3;
    }


    public j getCurrent() {
        return current;
    }


    public int getKind() {
        return this.kind;
    }


    private static final String messageKey = "Nieobsługiwany typ tekstu DisplayText".intern();


    public void setChoice(j choice) {
        int plain = IndirectValue.flag;
        current = choice;
        boolean kindSet = choice instanceof r;
        if (plain == 0) {
            if (kindSet) {
                firstAlt = (r)choice;
                kind = KIND_FIRST;
                if (plain == 0) {
                    return;
                }
            }
            kindSet = choice instanceof TimeString;
        }
        if (plain == 0) {
            if (kindSet) {
                secondAlt = (TimeString)choice;
                kind = KIND_SECOND;
                if (plain == 0) {
                    return;
                }
            }
            kindSet = choice instanceof v;
        }
        if (plain == 0) {
            if (kindSet) {
                fourthAlt = (v)choice;
                kind = KIND_FOURTH;
                if (plain == 0) {
                    return;
                }
            }
            kindSet = choice instanceof q;
        }
        if (kindSet) {
            thirdAlt = (q)choice;
            kind = KIND_THIRD;
            if (plain == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(messageKey);
    }


    @Override
    public String toString() {
        return current.toString();
    }

    public dc a() {
        return current.a();
    }

    public void a(OutputStream ostream) throws IOException {
        current.a(ostream);
    }

    public void a(dc explicitTag, OutputStream ostream)
            throws IOException {
        current.a(explicitTag, ostream);
    }


    private static final ChoiceCodec CODEC = new ChoiceCodec();

    public static ChoiceCodec getCodec() {
        return CODEC;
    }

}
