/*
 * Decodes a nine-element sequence into a PayloadRecord: the constructor registers one template per
 * field, and the two-argument a decodes with that registry, then casts each element back by
 * position.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class PayloadRecordDecoder implements org.mozilla.jss.asn1.h {

    private vb registry;

    /**
     * Registration order must match the read order below and PayloadRecord's field order;
     * attributes and extensions are wrapped in ub so each decodes as a list of v elements.
     */
    public PayloadRecordDecoder() {
        registry = new vb();
        registry.a(oc.d());
        registry.a(org.mozilla.jss.asn1.s.a_4());
        registry.a(org.mozilla.jss.asn1.v.a_4());
        registry.a(new ub(org.mozilla.jss.asn1.v.a_4()));
        registry.a(new ub(org.mozilla.jss.asn1.v.a_4()));
        registry.a(org.mozilla.jss.asn1.s.a_4());
        registry.a(org.mozilla.jss.asn1.s.a_4());
        registry.a(org.mozilla.jss.asn1.s.a_4());
        registry.a(hc.a_4());
    }

    public boolean a(dc tag) {
        return PayloadRecord.getDefaultTag().equals(tag);
    }

    public org.mozilla.jss.asn1.j a(InputStream input)
            throws org.mozilla.jss.asn1.InvalidBERException, IOException {
        return a(PayloadRecord.getDefaultTag(), input);
    }

    public org.mozilla.jss.asn1.j a(dc slot, InputStream input)
            throws org.mozilla.jss.asn1.InvalidBERException, IOException {

        // index goes up by one per field, so element 0 is version and element 8 is timestamp;
        // reordering the casts throws ClassCastException.
        int index = 0;
        yb body = (yb) registry.a(slot, input);
        oc version = (oc) body.a(index++ );
        org.mozilla.jss.asn1.s serial = (org.mozilla.jss.asn1.s) body.a(index++ );
        org.mozilla.jss.asn1.v subject = (org.mozilla.jss.asn1.v) body.a(index++ );
        yb attributes = (yb) body.a(index++ );
        yb extensions = (yb) body.a(index++ );
        org.mozilla.jss.asn1.s issuer = (org.mozilla.jss.asn1.s) body.a(index++ );
        org.mozilla.jss.asn1.s signature = (org.mozilla.jss.asn1.s) body.a(index++ );
        org.mozilla.jss.asn1.s publicKey = (org.mozilla.jss.asn1.s) body.a(index++ );
        hc timestamp = (hc) body.a(index++ );
        // The full constructor stores the decoded sequence in encoded, so re-encoding writes it as
        // decoded even after setters change fields.
        return new PayloadRecord(version, serial, subject, attributes,
                extensions, issuer, signature, publicKey, timestamp);

    }

}
