package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.n;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/** Rozszerzenie BasicConstraints {cA BOOLEAN DEFAULT FALSE, pathLenConstraint INTEGER OPTIONAL}. */
public class OptionalHeader implements j {

    /** Znacznik cA: {@link #isCa()} mówi, czy certyfikat należy do urzędu certyfikacji. */
    public static class Flag {

        private final boolean ca;

        Flag(boolean ca) {
            this.ca = ca;
        }

        public boolean isCa() {
            return ca;
        }
    }

    private static final h TEMPLATE = new vb().a(n.b(), new n(false)).b(oc.d())
            .to((s, r) -> new OptionalHeader((n) ((yb) s).a(0), (oc) ((yb) s).a(1)));

    private final n flag;
    private final oc pathLength;

    OptionalHeader(n flag, oc pathLength) {
        this.flag = flag;
        this.pathLength = pathLength;
    }

    public static h getTemplate() {
        return TEMPLATE;
    }

    public Flag getFlag() {
        return new Flag(flag.a_3());
    }

    public dc a() {
        return yb.e;
    }

    public void a(OutputStream ostream) throws IOException {
        a(a(), ostream);
    }

    public void a(dc tag, OutputStream ostream) throws IOException {
        yb.of(flag.a_3() ? flag : null, pathLength).a(tag, ostream);
    }
}
