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
public class ExtensionValue implements j {

    private static final h TEMPLATE = new vb().a(new ub(ExtensionPart.getTemplate())).a(oc.d())
            .to((s, r) -> new ExtensionValue((yb) ((yb) s).a(0), (oc) ((yb) s).a(1)));

    private final yb parts;
    private final oc serialNumber;

    ExtensionValue(yb parts, oc serialNumber) {
        this.parts = parts;
        this.serialNumber = serialNumber;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    /** Nazwy wystawcy (GeneralName). */
    public ExtensionPart[] getParts() {
        ExtensionPart[] result = new ExtensionPart[parts.a_3()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (ExtensionPart) parts.a(i);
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
        yb.of(parts, serialNumber).a(tag, ostream);
    }
}
