// Stands in for the JSS class rb (real class: org.mozilla.jss.asn1.OCTET_STRING), with the
// project's file backing: rb(File), b(), c(), and spooling on decode while util.e.a(true) is set.
package org.mozilla.jss.asn1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** OCTET STRING, held in memory or in a file. */
public class rb implements j {

    private static final dc TAG = dc.u(4);
    /** Contents at least this long go to a temporary file while spooling is on. */
    private static final long SPOOL = 64 * 1024;

    private static final h T = new h() {
        public boolean a(dc tag) {
            return TAG.equals(tag);
        }

        public j a(InputStream in) throws InvalidBERException, IOException {
            return a(TAG, in);
        }

        public j a(dc tag, InputStream in) throws InvalidBERException, IOException {
            ASN1Header hd = ASN1Header.expect(in, tag);
            if (!org.mozilla.jss.util.e.b() || (hd.len >= 0 && hd.len < SPOOL)) {
                return new rb(ASN1Header.body(in, hd));
            }
            File f = File.createTempFile("jss", ".tmp");
            f.deleteOnExit();
            try (OutputStream out = new FileOutputStream(f)) {
                ASN1Header.copy(in, hd, out);
            }
            return new rb(f);
        }
    };

    private final byte[] data;
    private final File file;

    public rb(byte[] data) {
        this.data = data;
        this.file = null;
    }

    public rb(File file) {
        this.data = null;
        this.file = file;
    }

    public static h d() {
        return T;
    }

    /** The contents (read from the file if file-backed). */
    public byte[] a_3() {
        try {
            return file == null ? data : Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the contents are held in a file. */
    public boolean b() {
        return file != null;
    }

    /** The file holding the contents, or null. */
    public File c() {
        return file;
    }

    public dc a() {
        return TAG;
    }

    public void a(OutputStream out) throws IOException {
        a(TAG, out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        if (file == null) {
            ASN1Header.prim(out, tag, data);
            return;
        }
        ASN1Header.write(out, tag, false, file.length());
        if (out instanceof ASN1Header.Buf) {
            ((ASN1Header.Buf) out).file(file);
        } else {
            Files.copy(file.toPath(), out);
        }
    }
}
