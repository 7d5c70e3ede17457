/*
 * A string value tagged with number 26, the ASN.1 VisibleString number, whose template builds
 * instances of this class when decoding.
 */
package pl.com.galmelix.codec.schema;

import java.io.CharConversionException;
import java.nio.charset.StandardCharsets;

import org.mozilla.jss.asn1.PrimTemplate;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.s;

public class VisibleString extends s {

    public static final dc TAG =
            new dc(dc.c, 26L);

    public VisibleString(String value) throws CharConversionException {
        super(value);
    }


    public VisibleString(char[] value) throws CharConversionException {
        super(value);
    }

    /**
     * Decoding reads the content bytes as US-ASCII and passes the resulting String to the String
     * constructor.
     */
    private static final h TEMPLATE = new PrimTemplate(TAG,
            b -> new VisibleString(new String(b, StandardCharsets.US_ASCII)));

    /** Szablon VisibleString dający obiekty tej klasy. */
    public static h a_4() {
        return TEMPLATE;
    }

    public dc a() {
        return TAG;
    }

}
