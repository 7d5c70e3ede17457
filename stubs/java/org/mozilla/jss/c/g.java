// Stands in for the JSS class c.g (real class: org.mozilla.jss.pkcs7.DigestInfo).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.d.c.b;

/** DigestInfo of pkcs7: the same structure as {@link org.mozilla.jss.d.b.a}. */
public class g extends org.mozilla.jss.d.b.a {

    public g(b alg, rb digest) {
        super(alg, digest);
    }
}
