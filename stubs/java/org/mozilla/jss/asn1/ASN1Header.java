// Stands in for the JSS header class (real class: org.mozilla.jss.asn1.ASN1Header); also holds the
// streams the codec runs on.
package org.mozilla.jss.asn1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Identifier and length octets of one BER element (len -1 = indefinite). */
final class ASN1Header {

    final dc tag;
    final boolean cons;
    final long len;

    /**
     * Headers are built here only through the static read method, whereas JSS's ASN1Header is a
     * public class that can also read a header from a stream in its public constructor.
     */
    private ASN1Header(dc tag, boolean cons, long len) {
        this.tag = tag;
        this.cons = cons;
        this.len = len;
    }

    boolean eoc() {
        return tag.cls == 0 && tag.num == 0 && !cons && len == 0;
    }

    /** Reads a header; the octets read are copied to rec when it is not null. */
    static ASN1Header read(InputStream in, OutputStream rec) throws IOException, InvalidBERException {
        int first = readOctet(in, rec);
        long num = first & 0x1f;
        if (num == 0x1f) {
            int b;
            num = 0;
            do {
                b = readOctet(in, rec);
                num = (num << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        int l = readOctet(in, rec);
        long len = l;
        if (l == 0x80) {
            len = -1;
        } else if (l > 0x80) {
            if (l - 0x80 > 8) {
                throw new InvalidBERException("Length too long: " + (l - 0x80) + " octets");
            }
            len = 0;
            for (int k = 0x80; k < l; k++) {
                len = (len << 8) | readOctet(in, rec);
            }
        }
        if (len < 0 && (first & 0x20) == 0) {
            throw new InvalidBERException("Indefinite length on a primitive element");
        }
        return new ASN1Header(new dc(first >> 6, num), (first & 0x20) != 0, len);
    }

    /** Reads a header and checks its tag. */
    static ASN1Header expect(InputStream in, dc tag) throws IOException, InvalidBERException {
        ASN1Header hd = read(in, null);
        if (!hd.tag.equals(tag)) {
            throw new InvalidBERException("Incorrect tag: expected " + tag + ", found " + hd.tag);
        }
        return hd;
    }

    /** The next header without consuming it; null at the end of the stream. */
    static ASN1Header peek(InputStream in) throws IOException, InvalidBERException {
        in.mark(24);
        try {
            int b = in.read();
            if (b < 0) {
                return null;
            }
            in.reset();
            return read(in, null);
        } finally {
            in.reset();
        }
    }

    private static int readOctet(InputStream in, OutputStream rec) throws IOException, InvalidBERException {
        int b = in.read();
        if (b < 0) {
            throw new InvalidBERException("Unexpected end of data");
        }
        if (rec != null) {
            rec.write(b);
        }
        return b;
    }

    static void write(OutputStream out, dc tag, boolean cons, long len) throws IOException {
        int first = (tag.cls << 6) | (cons ? 0x20 : 0);
        if (tag.num < 0x1f) {
            out.write(first | (int) tag.num);
        } else {
            out.write(first | 0x1f);
            int n = 0;
            while ((tag.num >> (7 * (n + 1))) != 0) {
                n++;
            }
            for (; n >= 0; n--) {
                out.write((int) ((tag.num >> (7 * n)) & 0x7f) | (n > 0 ? 0x80 : 0));
            }
        }
        if (len < 0x80) {
            out.write(len < 0 ? 0x80 : (int) len);
        } else {
            int n = (64 - Long.numberOfLeadingZeros(len) + 7) / 8;
            out.write(0x80 | n);
            for (n--; n >= 0; n--) {
                out.write((int) (len >> (8 * n)));
            }
        }
    }

    /** Writes one primitive element. */
    static void prim(OutputStream out, dc tag, byte[] body) throws IOException {
        write(out, tag, false, body.length);
        out.write(body);
    }

    /** Content octets of the element whose header was just read (constructed strings joined). */
    static byte[] body(InputStream in, ASN1Header hd) throws IOException, InvalidBERException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        copy(in, hd, b);
        return b.toByteArray();
    }

    static void copy(InputStream in, ASN1Header hd, OutputStream out) throws IOException, InvalidBERException {
        if (!hd.cons) {
            copyN(in, hd.len, out);
            return;
        }
        Content c = new Content(in, hd);
        while (c.next() != null) {
            copy(c.in, read(c.in, null), out);
        }
        c.end();
    }

    static void copyN(InputStream in, long n, OutputStream out) throws IOException, InvalidBERException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new InvalidBERException("Unexpected end of data");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }

    /** The complete encoding (header and content, indefinite lengths kept) of the next element. */
    static byte[] raw(InputStream in) throws IOException, InvalidBERException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        raw(in, b);
        return b.toByteArray();
    }

    private static void raw(InputStream in, ByteArrayOutputStream b) throws IOException, InvalidBERException {
        ASN1Header hd = read(in, b);
        if (hd.len >= 0) {
            copyN(in, hd.len, b);
            return;
        }
        ASN1Header next;
        do {
            next = peek(in);
            if (next == null) {
                throw new InvalidBERException("Missing end-of-contents");
            }
            raw(in, b);
        } while (!next.eoc());
    }

    /** Reads the elements inside one constructed element. */
    static final class Content {

        final InputStream in;
        private final LimitedStream lim;

        Content(InputStream in, ASN1Header hd) {
            lim = hd.len < 0 ? null : new LimitedStream(in, hd.len);
            this.in = lim == null ? in : lim;
        }

        /** Header of the next element (not consumed), null at the end of the contents. */
        ASN1Header next() throws IOException, InvalidBERException {
            ASN1Header p = peek(in);
            if (p == null && lim == null) {
                throw new InvalidBERException("Missing end-of-contents");
            }
            return p == null || p.eoc() ? null : p;
        }

        void end() throws IOException, InvalidBERException {
            if (lim == null) {
                read(in, null);
            } else if (lim.left > 0) {
                throw new InvalidBERException("SEQUENCE is " + lim.left + " bytes longer than expected");
            }
        }
    }

    /** A stream limited to the length of one element's contents. */
    private static final class LimitedStream extends FilterInputStream {

        long left;
        private long marked;

        LimitedStream(InputStream in, long left) {
            super(in);
            this.left = left;
        }

        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        public int read(byte[] b, int off, int n) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int r = in.read(b, off, (int) Math.min(n, left));
            if (r > 0) {
                left -= r;
            }
            return r;
        }

        public synchronized void mark(int limit) {
            in.mark(limit);
            marked = left;
        }

        public synchronized void reset() throws IOException {
            in.reset();
            left = marked;
        }
    }

    /** Collects an encoding whose length is needed before it is written; files are only referenced. */
    static final class Buf extends OutputStream {

        private final List<Object> parts = new ArrayList<>();
        private final ByteArrayOutputStream cur = new ByteArrayOutputStream();
        long size;

        public void write(int b) {
            cur.write(b);
            size++;
        }

        public void write(byte[] b, int off, int n) {
            cur.write(b, off, n);
            size += n;
        }

        void file(File f) {
            parts.add(cur.toByteArray());
            cur.reset();
            parts.add(f);
            size += f.length();
        }

        void to(OutputStream out) throws IOException {
            parts.add(cur.toByteArray());
            cur.reset();
            for (Object p : parts) {
                if (!(p instanceof File)) {
                    out.write((byte[]) p);
                } else if (out instanceof Buf) {
                    ((Buf) out).file((File) p);
                } else {
                    Files.copy(((File) p).toPath(), out);
                }
            }
            parts.clear();
        }
    }
}
