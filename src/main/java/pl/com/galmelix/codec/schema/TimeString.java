package pl.com.galmelix.codec.schema;

import java.io.CharConversionException;
import java.nio.charset.StandardCharsets;

import org.mozilla.jss.asn1.PrimTemplate;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.s;

public class TimeString extends s {

    public static final dc TAG =
            new dc(dc.c, 26L);

    public TimeString(String value) throws CharConversionException {
        super(value);
    }


    public TimeString(char[] value) throws CharConversionException {
        super(value);
    }

    private static final h TEMPLATE = new PrimTemplate(TAG,
            b -> new TimeString(new String(b, StandardCharsets.US_ASCII)));

    /** Szablon VisibleString dający obiekty TimeString. */
    public static h a_4() {
        return TEMPLATE;
    }

    public dc a() {
        return TAG;
    }

}
