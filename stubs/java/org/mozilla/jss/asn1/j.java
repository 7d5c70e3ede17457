// Stands in for the JSS interface j (real class: org.mozilla.jss.asn1.ASN1Value).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** An ASN.1 value: its tag and its DER encoding, under its own or an implicit tag. */
public interface j {

    dc a();

    void a(OutputStream out) throws IOException;

    void a(dc implicitTag, OutputStream out) throws IOException;
}
