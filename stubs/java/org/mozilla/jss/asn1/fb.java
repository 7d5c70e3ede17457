// Stands in for the JSS class fb (real class: org.mozilla.jss.asn1.CHOICE.Template).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** CHOICE template: decodes with the first alternative whose tag matches, into an {@link eb}. */
public class fb implements h {

    private final List<h> alts = new ArrayList<>();

    public fb() {
    }

    public void a(h alternative) {
        alts.add(alternative);
    }

    public boolean a(dc tag) {
        return pick(tag) != null;
    }

    private h pick(dc tag) {
        for (h t : alts) {
            if (t.a(tag)) {
                return t;
            }
        }
        return null;
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        ASN1Header next = ASN1Header.peek(in);
        h t = next == null ? null : pick(next.tag);
        if (t == null) {
            throw new InvalidBERException("Unable to decode CHOICE" + (next == null ? "" : ": " + next.tag));
        }
        return new eb(t.a(in));
    }

    public j a(dc implicitTag, InputStream in) throws InvalidBERException, IOException {
        return a(in);
    }
}
