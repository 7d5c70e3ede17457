/*
 * Decodes a time written as either UTCTime or GeneralizedTime and exposes it as a Date. The static
 * block builds the choice once and maps each decoded value to a TimeChoice around the chosen time.
 */
package pl.com.galmelix.codec;

import java.util.Date;

import org.mozilla.jss.asn1.Mapped;
import org.mozilla.jss.asn1.TimeBase;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.fb;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.hc;

/** Czas X.509 / CMS: CHOICE {UTCTime, GeneralizedTime} (np. atrybut signingTime). */
public class TimeChoice extends eb {

    private static final h TEMPLATE;

    static {
        fb choice = new fb();
        choice.a(UTCTime.a_4());
        choice.a(hc.a_4());
        // The raw form is not used; only the chosen alternative, taken through a_3(), is kept.
        TEMPLATE = new Mapped(choice, (value, raw) -> new TimeChoice((TimeBase) ((eb) value).a_3()));
    }

    private final TimeBase time;

    TimeChoice(TimeBase time) {
        super(time);
        this.time = time;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    public Date getDate() {
        return time.a_3();
    }
}
