package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.mozilla.jss.asn1.Mapped;
import org.mozilla.jss.asn1.TimeBase;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.fb;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.j;

/** Czas X.509 / CMS: CHOICE {UTCTime, GeneralizedTime} (np. atrybut signingTime). */
public class TimeChoice implements j {

    private static final h TEMPLATE;

    static {
        fb choice = new fb();
        choice.a(UTCTime.a_4());
        choice.a(hc.a_4());
        TEMPLATE = new Mapped(choice, (v, raw) -> new TimeChoice((TimeBase) ((eb) v).a_3()));
    }

    private final TimeBase time;

    TimeChoice(TimeBase time) {
        this.time = time;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    public Date getDate() {
        return time.a_3();
    }

    public dc a() {
        return time.a();
    }

    public void a(OutputStream ostream) throws IOException {
        time.a(ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        time.a(tag, ostream);
    }
}
