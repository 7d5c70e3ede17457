// Stands in for the JSS interface h (real class: org.mozilla.jss.asn1.ASN1Template).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;

/** Decodes one kind of ASN.1 value from BER. The stream must support mark/reset. */
public interface h {

    boolean a(dc tag);

    j a(InputStream in) throws InvalidBERException, IOException;

    j a(dc implicitTag, InputStream in) throws InvalidBERException, IOException;
}
