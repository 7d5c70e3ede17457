// Stands in for the JSS class vb (real class: org.mozilla.jss.asn1.SEQUENCE.Template).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SEQUENCE template engine: required, OPTIONAL (null when absent) and DEFAULT elements, each
 * with an optional implicit tag. Decodes to a {@link yb}; {@link #to} maps that to a structure.
 */
public class vb implements h {

    private final List<h> tmpls = new ArrayList<>();
    private final List<dc> tags = new ArrayList<>();
    private final List<Boolean> opts = new ArrayList<>();
    private final List<j> defs = new ArrayList<>();
    private final List<Dep> deps = new ArrayList<>();

    /** Chooses the template of an element from the elements decoded before it. */
    public interface Dep {
        h pick(yb before);
    }

    public vb() {
    }

    private vb add(dc tag, h t, boolean opt, j def) {
        tmpls.add(t);
        tags.add(tag);
        opts.add(opt);
        defs.add(def);
        deps.add(null);
        return this;
    }

    /** An OPTIONAL element recognised by the matcher's tag and decoded with the template dep picks. */
    public vb b(h matcher, Dep dep) {
        add(null, matcher, true, null);
        deps.set(deps.size() - 1, dep);
        return this;
    }

    public vb a(h t) {
        return add(null, t, false, null);
    }

    public vb b(h t) {
        return add(null, t, true, null);
    }

    public vb b(dc implicitTag, h t) {
        return add(implicitTag, t, true, null);
    }

    public vb a(h t, j defaultValue) {
        return add(null, t, true, defaultValue);
    }

    /** This template, returning what the mapper makes of the decoded SEQUENCE. */
    public h to(Mapped.Mapper m) {
        return new Mapped(this, m);
    }

    public boolean a(dc tag) {
        return yb.e.equals(tag);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        return a(yb.e, in);
    }

    public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
        ASN1Header.Content c = new ASN1Header.Content(in, ASN1Header.expect(in, tag));
        yb s = new yb();
        for (int k = 0; k < tmpls.size(); k++) {
            ASN1Header next = c.next();
            dc t = tags.get(k);
            h tm = deps.get(k) != null ? deps.get(k).pick(s) : tmpls.get(k);
            if (next != null && (t != null ? t.equals(next.tag) : tmpls.get(k).a(next.tag))) {
                s.a(t, t != null ? tm.a(t, c.in) : tm.a(c.in));
            } else if (opts.get(k)) {
                s.a(t, defs.get(k));
            } else {
                throw new InvalidBERException("Missing item #" + k + " of SEQUENCE");
            }
        }
        if (c.next() != null) {
            throw new InvalidBERException("Extra element at the end of SEQUENCE");
        }
        c.end();
        return s;
    }
}
