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
        this.text = utcFormat(pattern).format(date);
    }

    TimeBase(String text) {
        this.text = text;
    }

    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** The date (two-digit years 50-99 are 19xx in UTCTime). */
    public Date a_3() {
        // Bad text is reported only here, as an IllegalArgumentException when the date is asked
        // for, whereas JSS's TimeBase turns the text into a date while decoding.
        String time = text;
        boolean utc = this instanceof UTCTime;
        String zone;
        int zoneStart = Math.max(time.indexOf('Z'), Math.max(time.indexOf('+'), time.indexOf('-')));
        if (zoneStart > 0) {
            zone = time.substring(zoneStart).equals("Z") ? "+0000" : time.substring(zoneStart);
            time = time.substring(0, zoneStart);
        } else {
            zone = "+0000";
        }
        String frac = "";
        int dot = Math.max(time.indexOf('.'), time.indexOf(','));
        if (dot > 0) {
            frac = (time.substring(dot + 1) + "000").substring(0, 3);
            time = time.substring(0, dot);
        }
        if (utc) {
            time = (Integer.parseInt(time.substring(0, 2)) >= 50 ? "19" : "20") + time;
        }
        if (time.length() == 12) {
            time += "00";
        }
        try {
            return utcFormat("yyyyMMddHHmmssSSSZ").parse(time + (frac.isEmpty() ? "000" : frac) + zone);
        } catch (ParseException | RuntimeException e) {
            throw new IllegalArgumentException("Invalid time: " + text);
        }
    }

    protected byte[] body() {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    static String text(byte[] content) {
        return new String(content, StandardCharsets.US_ASCII);
    }
}
