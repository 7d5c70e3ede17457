// Stands in for the obfuscated JSS class a.a, the ASN.1 value that the project's CertificateSigner
// returns (an unsigned or signed certificate); its JSS package could not be identified.
package org.mozilla.jss.a;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.j;

/** Wraps the ASN.1 value of a certificate being built; encodes as that value. */
public class a implements j {

    private final j value;

    public a(j value) {
        this.value = value;
    }

    /** The wrapped value. */
    public j a_3() {
        return value;
    }

    public dc a() {
        return value.a();
    }

    public void a(OutputStream out) throws IOException {
        value.a(out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        value.a(tag, out);
    }
}
