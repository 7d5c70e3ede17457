// Stands in for the JSS class d.a.e (real class: org.mozilla.jss.pkix.cert.CertificateInfo.Version).
package org.mozilla.jss.d.a;

/** Certificate version: 0 = v1, 1 = v2, 2 = v3. */
public class e {

    private final int number;

    e(int number) {
        this.number = number;
    }

    public int a() {
        return number;
    }
}
