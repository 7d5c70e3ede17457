// Stands in for the JSS class ub (real class: org.mozilla.jss.asn1.SEQUENCE.OF_Template);
// also serves as the SET OF template of the structures here.
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;

/** SEQUENCE OF (decodes to {@link yb}) or SET OF (decodes to {@link xb}) one element template. */
public class ub implements h {

    private final h el;
    private final dc tag;

    public ub(h elementTemplate) {
        this(elementTemplate, yb.e);
    }

    ub(h elementTemplate, dc tag) {
        this.el = elementTemplate;
        this.tag = tag;
    }

    /** SET OF the element template. */
    public static ub set(h elementTemplate) {
        return new ub(elementTemplate, xb.TAG);
    }

    public boolean a(dc t) {
        return tag.equals(t);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        return a(tag, in);
    }

    public j a(dc t, InputStream in) throws InvalidBERException, IOException {
        ASN1Header.Content c = new ASN1Header.Content(in, ASN1Header.expect(in, t));
        xb s = tag == xb.TAG ? new xb() : new yb();
        s.sorted = false;
        while (c.next() != null) {
            s.a(el.a(c.in));
        }
        c.end();
        return s;
    }
}
