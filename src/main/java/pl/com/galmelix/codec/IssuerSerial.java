/*
 * Holds an IssuerSerial and round-trips it. TEMPLATE decodes the issuer-name collection, with each
 * name read through GeneralName's template, and the serial number into an instance. getIssuer
 * copies the names into an array, and encoding writes both fields back in the same order.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** IssuerSerial z ESS (RFC 2634) {issuer GeneralNames, serialNumber INTEGER}. */
public class IssuerSerial implements j {

    /**
     * Position 0 is the name collection and position 1 is the serial number; the casts depend on
     * this order.
     */
    private static final h TEMPLATE = new vb().a(new ub(GeneralName.getTemplate())).a(oc.d())
            .to((s, r) -> new IssuerSerial((yb) ((yb) s).a(0), (oc) ((yb) s).a(1)));

    private final yb issuer;
    private final oc serialNumber;

    IssuerSerial(yb issuer, oc serialNumber) {
        this.issuer = issuer;
        this.serialNumber = serialNumber;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    /** Nazwy wystawcy (GeneralName). */
    public GeneralName[] getIssuer() {
        // Builds a new array on every call, sized from issuer.a_3(). Casting each element relies
        // on the collection having come from GeneralName's template; an empty collection gives an
        // empty array.
        GeneralName[] result = new GeneralName[issuer.a_3()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (GeneralName) issuer.a(i);
        }
        return result;
    }

    public oc getSerialNumber() {
        return serialNumber;
    }

    public dc a() {
        return yb.e;
    }

    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb.of(issuer, serialNumber).a(tag, ostream);
    }
}
