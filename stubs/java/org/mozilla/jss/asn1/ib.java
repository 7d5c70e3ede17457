// Stands in for the JSS class ib (real class: org.mozilla.jss.asn1.EXPLICIT.Template).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;

/** Template of an EXPLICIT tag around a value of the inner template; decodes to {@link hb}. */
public class ib implements h {

    private final dc tag;
    private final h inner;

    public ib(dc tag, h inner) {
        this.tag = tag;
        this.inner = inner;
    }

    public boolean a(dc t) {
        return tag.equals(t);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        return a(tag, in);
    }

    public j a(dc t, InputStream in) throws InvalidBERException, IOException {
        ASN1Header.Content c = new ASN1Header.Content(in, ASN1Header.expect(in, t));
        if (c.next() == null) {
            throw new InvalidBERException("Empty EXPLICIT " + t);
        }
        j v = inner.a(c.in);
        c.end();
        return new hb(t, v);
    }
}
