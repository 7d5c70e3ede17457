// Stands in for the JSS class a.a, the ASN.1 value that the project's CertificateSigner
// returns (an unsigned or signed certificate).
package org.mozilla.jss.a;

import org.mozilla.jss.asn1.eb;
import org.mozilla.jss.asn1.j;

/** Wraps the ASN.1 value of a certificate being built (a_3()); encodes as that value. */
public class a extends eb {

    public a(j value) {
        super(value);
    }
}
