// Stands in for the JSS class e (real class: org.mozilla.jss.asn1.ANY).
package org.mozilla.jss.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Any value, kept as its original encoding; it can be decoded later with a template. */
public class e implements j {

    private static final h T = new h() {
        public boolean a(dc tag) {
            return true;
        }

        public j a(InputStream in) throws InvalidBERException, IOException {
            return new e(ASN1Header.raw(in));
        }

        public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
            return a(in);
        }
    };

    private final byte[] enc;

    public e(byte[] encoding) {
        this.enc = encoding;
    }

    public static h d() {
        return T;
    }

    private ASN1Header hdr(ByteArrayInputStream in) {
        try {
            return ASN1Header.read(in, null);
        } catch (IOException | InvalidBERException x) {
            throw new IllegalStateException(x);
        }
    }

    public dc a() {
        return hdr(new ByteArrayInputStream(enc)).tag;
    }

    /** The content octets (of a primitive value). */
    public byte[] c() {
        ByteArrayInputStream in = new ByteArrayInputStream(enc);
        hdr(in);
        return in.readAllBytes();
    }

    /** The whole encoding. */
    public byte[] b() {
        return enc.clone();
    }

    /** Decodes the value with the template. */
    public j a(h template) throws InvalidBERException {
        return i.a(template, enc);
    }

    public void a(OutputStream out) throws IOException {
        out.write(enc);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(enc);
        ASN1Header hd = hdr(in);
        if (hd.tag.equals(tag)) {
            out.write(enc);
            return;
        }
        byte[] rest = in.readAllBytes();
        ASN1Header.write(out, tag, hd.cons, hd.len);
        out.write(rest);
    }
}
