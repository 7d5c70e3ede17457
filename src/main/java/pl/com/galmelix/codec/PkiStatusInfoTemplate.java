/*
 * Decodes the structure that PkiStatusInfo writes: a status value followed by a text list and a
 * failure bit field, the latter two registered with b. The constructor's registration order fixes
 * indexes 0, 1 and 2 read in a(dc, InputStream), where entries 1 and 2 are checked for null before
 * use.
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.k;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.v;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

public class PkiStatusInfoTemplate implements h {

    private vb registry;


    public PkiStatusInfoTemplate() {
        registry = new vb();
        registry.a(oc.d());
        registry.b(new ub(v.a_4()));
        registry.b(k.f());
    }


    public boolean a(dc tag) {
        return PkiStatusInfo.TAG.equals(tag);
    }


    public j a(InputStream istream)
                throws InvalidBERException, IOException {
        return a(PkiStatusInfo.TAG, istream);
    }


    public j a(dc tag, InputStream istream)
                throws InvalidBERException, IOException {
        // Index 0 holds the status value, 1 the text list and 2 the failure bits.
        yb fields = (yb)registry.a(tag, istream);
        k failInfo = (k)fields.a(2);
        PkiStatusInfo statusInfo;
        // With no failure field in non-strict mode, the status-only object is kept and failInfoSet
        // stays false; in strict mode control falls through and the two-argument constructor runs
        // with a null failInfo, which marks it as set.
        prefix:{
            if (failInfo == null) {
                statusInfo = new PkiStatusInfo(((oc)fields.a(
                        0)).intValue());
                if (!CertificateUtils.strictMode) {
                    break prefix;
                }
            }
            statusInfo = new PkiStatusInfo(((oc)fields.a(
                    0)).intValue(), failInfo);
        } 
        // A missing text list leaves the empty list the constructor created.
        if (fields.a(1) != null) {
            statusInfo.setStatusString((yb)fields.a(1));
        }
        return statusInfo;
    }

}
