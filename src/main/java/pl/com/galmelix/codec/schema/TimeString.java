package pl.com.galmelix.codec.schema;

import java.io.CharConversionException;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.s;

public class TimeString extends s {

    public static final dc TIME_TAG =
            new dc(dc.c, 14L);

    public TimeString(String value) throws CharConversionException {
        super(value);
    }


    public TimeString(char[] value) throws CharConversionException {
        super(value);
    }

}
