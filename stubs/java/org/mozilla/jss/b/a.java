// Stands in for the JSS class b.a (real class: org.mozilla.jss.pkcs12.AuthenticatedSafes).
package org.mozilla.jss.b;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.yb;

/** AuthenticatedSafe: SEQUENCE OF ContentInfo. */
public class a extends Struct {

    private final yb safes;

    a(yb safes) {
        this.safes = safes;
    }

    /** The ContentInfos. */
    public yb a_3() {
        return safes;
    }

    protected yb seq() {
        return safes;
    }
}
