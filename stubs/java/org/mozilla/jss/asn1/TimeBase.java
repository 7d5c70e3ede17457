// Stands in for the JSS time base class (real class: org.mozilla.jss.asn1.TimeBase).
package org.mozilla.jss.asn1;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** UTCTime / GeneralizedTime: a date and its text; decoded text is kept for re-encoding. */
public abstract class TimeBase extends Prim {

    private final String text;

    TimeBase(Date date, String pattern) {
        this.text = fmt(pattern).format(date);
    }

    TimeBase(String text) {
        this.text = text;
    }

    private static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    /** The date (two-digit years 50-99 are 19xx in UTCTime). */
    public Date a_3() {
        String t = text;
        boolean utc = this instanceof UTCTime;
        String zone;
        int z = Math.max(t.indexOf('Z'), Math.max(t.indexOf('+'), t.indexOf('-')));
        if (z > 0) {
            zone = t.substring(z).equals("Z") ? "+0000" : t.substring(z);
            t = t.substring(0, z);
        } else {
            zone = "+0000";
        }
        String frac = "";
        int dot = Math.max(t.indexOf('.'), t.indexOf(','));
        if (dot > 0) {
            frac = (t.substring(dot + 1) + "000").substring(0, 3);
            t = t.substring(0, dot);
        }
        if (utc) {
            t = (Integer.parseInt(t.substring(0, 2)) >= 50 ? "19" : "20") + t;
        }
        if (t.length() == 12) {
            t += "00";
        }
        try {
            return fmt("yyyyMMddHHmmssSSSZ").parse(t + (frac.isEmpty() ? "000" : frac) + zone);
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("Invalid time: " + text);
        }
    }

    protected byte[] body() {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    static String text(byte[] b) {
        return new String(b, StandardCharsets.US_ASCII);
    }
}
