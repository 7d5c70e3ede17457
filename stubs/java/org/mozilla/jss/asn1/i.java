// Stands in for the JSS class i (real class: org.mozilla.jss.asn1.ASN1Util), with the
// project's own additions (decode from a stream, copy n bytes to a file).
package org.mozilla.jss.asn1;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** DER encoding and BER decoding entry points. */
public class i {

    public i() {
    }

    public static byte[] a(j value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            value.a(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static j a(h template, byte[] der) throws InvalidBERException {
        try {
            return template.a(new ByteArrayInputStream(der));
        } catch (IOException e) {
            throw new InvalidBERException(e.toString());
        }
    }

    public static j a(h template, InputStream in) throws InvalidBERException {
        try {
            return template.a(in.markSupported() ? in : new BufferedInputStream(in));
        } catch (IOException e) {
            throw new InvalidBERException(e.toString());
        }
    }

    /** Copies n bytes of the stream into the file. */
    public static void a(int n, InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            ASN1Header.copyN(in, n, out);
        } catch (InvalidBERException e) {
            throw new IOException(e.getMessage());
        }
    }
}
