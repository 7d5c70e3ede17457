// Stands in for the JSS class d.c.h (real class: org.mozilla.jss.pkix.primitive.AVA).
package org.mozilla.jss.d.c;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.e;
import org.mozilla.jss.asn1.pb;
import org.mozilla.jss.asn1.yb;

/** AttributeTypeAndValue {type OID, value ANY}. */
public class h extends Struct {

    final pb type;
    final e value;

    h(pb type, e value) {
        this.type = type;
        this.value = value;
    }

    /** The value as text (directory string types), or "#hex" of its encoding. */
    String text() {
        byte[] b = value.c();
        Charset cs;
        switch (value.a().cls == 0 ? (int) value.a().num : -1) {
            case 12: cs = StandardCharsets.UTF_8; break;
            case 18: case 19: case 22: case 26: cs = StandardCharsets.US_ASCII; break;
            case 20: cs = StandardCharsets.ISO_8859_1; break;
            case 30: cs = StandardCharsets.UTF_16BE; break;
            case 28: cs = Charset.forName("UTF-32BE"); break;
            default:
                StringBuilder s = new StringBuilder("#");
                for (byte x : value.b()) {
                    s.append(String.format("%02x", x));
                }
                return s.toString();
        }
        return new String(b, cs);
    }

    protected yb seq() {
        return yb.of(type, value);
    }

    public String toString() {
        return l.key(type, l.EXT) + "=" + text();
    }
}
