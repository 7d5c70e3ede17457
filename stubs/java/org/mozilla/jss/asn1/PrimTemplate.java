// Stands in for the templates of the JSS primitive types (INTEGER.Template, OCTET_STRING.Template,
// the string and time templates, ...), each returned by the static getter of its type.
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.InputStream;

/** Template of one primitive type: checks the tag and builds the value from the content octets. */
public class PrimTemplate implements h {

    /** Builds a value from content octets. */
    public interface Maker {
        j make(byte[] body) throws InvalidBERException, IOException;
    }

    private final dc tag;
    private final Maker maker;

    public PrimTemplate(dc tag, Maker maker) {
        this.tag = tag;
        this.maker = maker;
    }

    public boolean a(dc other) {
        return tag.equals(other);
    }

    public j a(InputStream in) throws InvalidBERException, IOException {
        return a(tag, in);
    }

    public j a(dc expected, InputStream in) throws InvalidBERException, IOException {
        return maker.make(ASN1Header.body(in, ASN1Header.expect(in, expected)));
    }
}
