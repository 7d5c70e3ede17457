// Stands in for the JSS class hb (real class: org.mozilla.jss.asn1.EXPLICIT).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** An EXPLICIT tag around one value. */
public class hb implements j {

    private final dc tag;
    private final j content;

    public hb(dc tag, j content) {
        this.tag = tag;
        this.content = content;
    }

    public j a_3() {
        return content;
    }

    public dc a() {
        return tag;
    }

    public void a(OutputStream out) throws IOException {
        a(tag, out);
    }

    public void a(dc t, OutputStream out) throws IOException {
        ASN1Header.Buf b = new ASN1Header.Buf();
        content.a(b);
        ASN1Header.write(out, t, true, b.size);
        b.to(out);
    }
}
