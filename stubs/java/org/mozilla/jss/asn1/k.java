// Stands in for the JSS class k (real class: org.mozilla.jss.asn1.BIT_STRING).
package org.mozilla.jss.asn1;

import java.util.BitSet;

/** BIT STRING: bytes and the number of unused bits in the last byte. */
public class k extends Prim {

    private static final dc TAG = dc.u(3);
    private static final h T = new PrimTemplate(TAG, b -> {
        if (b.length == 0 || b[0] > 7) {
            throw new InvalidBERException("Invalid BIT STRING");
        }
        return new k(java.util.Arrays.copyOfRange(b, 1, b.length), b[0]);
    });

    private final byte[] bits;
    private final int pad;

    public k(byte[] bits, int padCount) {
        this.bits = bits;
        this.pad = padCount;
    }

    /** The first numBits bits of the set (bit 0 first). */
    public k(BitSet set, int numBits) {
        this(new byte[(numBits + 7) / 8], (8 - numBits % 8) % 8);
        for (int n = 0; n < numBits; n++) {
            if (set.get(n)) {
                bits[n / 8] |= (byte) (0x80 >> (n % 8));
            }
        }
    }

    public static h f() {
        return T;
    }

    /** One boolean per bit, bit 0 first. */
    public boolean[] d() {
        boolean[] r = new boolean[bits.length * 8 - pad];
        for (int n = 0; n < r.length; n++) {
            r[n] = (bits[n / 8] & (0x80 >> (n % 8))) != 0;
        }
        return r;
    }

    public dc a() {
        return TAG;
    }

    protected byte[] body() {
        byte[] b = new byte[bits.length + 1];
        b[0] = (byte) pad;
        System.arraycopy(bits, 0, b, 1, bits.length);
        return b;
    }
}
