/*
 * Decodes an authority key identifier from a stream. One template, held per instance, reads the
 * fields in the order of tags 0, 1 and 2 and passes them to the AuthorityKeyIdentifier
 * constructor. Both read methods use AuthorityKeyIdentifier.getDefaultTag().
 */
package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/**
 * Szablon {@link AuthorityKeyIdentifier} z RFC 5280: {keyIdentifier [0] OCTET STRING, authorityCertIssuer
 * [1] GeneralNames, authorityCertSerialNumber [2] INTEGER}, wszystkie opcjonalne.
 */
public class AuthorityKeyIdentifierTemplate implements h {

    /**
     * Field 1 is a collection built over GeneralName.getTemplate(), so each issuer name inside it
     * is decoded by that template.
     */
    private final vb template = new vb().b(new dc(0L), rb.d()).b(new dc(1L), new ub(GeneralName.getTemplate()))
            .b(new dc(2L), oc.d());

    public boolean a(dc tag) {
        return AuthorityKeyIdentifier.getDefaultTag().equals(tag);
    }

    public j a(InputStream istream) throws InvalidBERException, IOException {
        return a(AuthorityKeyIdentifier.getDefaultTag(), istream);
    }

    /**
     * The indices 0, 1 and 2 follow the order in which the template lists its fields, so
     * reordering the template means changing these casts as well.
     */
    public j a(dc tag, InputStream istream) throws InvalidBERException, IOException {
        yb fields = (yb) template.a(tag, istream);
        return new AuthorityKeyIdentifier((rb) fields.a(0), (yb) fields.a(1), (oc) fields.a(2));
    }
}
