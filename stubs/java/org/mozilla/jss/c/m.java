// Stands in for the JSS class c.m (real class: org.mozilla.jss.pkcs7.EnvelopedData).
package org.mozilla.jss.c;

import org.mozilla.jss.asn1.Struct;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.xb;
import org.mozilla.jss.asn1.yb;

/** EnvelopedData {version, recipientInfos SET OF RecipientInfo, encryptedContentInfo}. */
public class m extends Struct {

    static final h T = new vb().a(oc.d()).a(ub.set(q.T)).a(i.T)
            .to((s, r) -> new m((oc) ((yb) s).a(0), (xb) ((yb) s).a(1), (i) ((yb) s).a(2)));

    private final oc version;
    private final xb recipients;
    private final i content;

    public m(oc version, xb recipients, i content) {
        this.version = version;
        this.recipients = recipients;
        this.content = content;
    }

    public xb b() {
        return recipients;
    }

    public i c() {
        return content;
    }

    protected yb seq() {
        return yb.of(version, recipients, content);
    }
}
