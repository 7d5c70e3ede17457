// Stands in for the JSS class xb (real class: org.mozilla.jss.asn1.SET).
package org.mozilla.jss.asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** SET (and the base of SEQUENCE): an ordered list of values, each with an optional implicit tag. */
public class xb implements j {

    static final dc TAG = dc.u(17);

    final List<j> els = new ArrayList<>();
    final List<dc> tags = new ArrayList<>();
    /** A decoded SET keeps its element order, so that it re-encodes to the same bytes. */
    boolean sorted = true;

    public xb() {
    }

    public void a(j v) {
        a(null, v);
    }

    public void a(dc implicitTag, j v) {
        els.add(v);
        tags.add(implicitTag);
    }

    public j a(int idx) {
        return els.get(idx);
    }

    public int a_3() {
        return els.size();
    }

    public dc a() {
        return TAG;
    }

    public void a(OutputStream out) throws IOException {
        a(a(), out);
    }

    public void a(dc tag, OutputStream out) throws IOException {
        ASN1Header.Buf b = new ASN1Header.Buf();
        if (sorted && !(this instanceof yb)) {
            byte[][] enc = new byte[els.size()][];
            for (int k = 0; k < enc.length; k++) {
                enc[k] = encode(k);
            }
            Arrays.sort(enc, Arrays::compareUnsigned);
            for (byte[] e : enc) {
                b.write(e);
            }
        } else {
            for (int k = 0; k < els.size(); k++) {
                if (els.get(k) != null) {
                    els.get(k).a(tags.get(k) == null ? els.get(k).a() : tags.get(k), b);
                }
            }
        }
        ASN1Header.write(out, tag, true, b.size);
        b.to(out);
    }

    private byte[] encode(int k) throws IOException {
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        els.get(k).a(tags.get(k) == null ? els.get(k).a() : tags.get(k), o);
        return o.toByteArray();
    }
}
