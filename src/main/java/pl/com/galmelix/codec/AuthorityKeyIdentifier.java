package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.yb;

/**
 * AuthorityKeyIdentifier of RFC 5280: a sequence of an optional keyIdentifier (tag <code>0</code>),
 * an optional authorityCertIssuer (tag <code>1</code>) and an optional authorityCertSerialNumber
 * (tag <code>2</code>).
 */
public class AuthorityKeyIdentifier
        implements org.mozilla.jss.asn1.j {

    /**
     * Universal SEQUENCE tag; AuthorityKeyIdentifierTemplate.a(dc) compares against this value
     * through getDefaultTag.
     */
    private static final dc tag = yb.e;

    private static final AuthorityKeyIdentifierTemplate decoder = new AuthorityKeyIdentifierTemplate();

    private rb keyIdentifier;
    private yb authorityCertIssuer;
    private oc authorityCertSerialNumber;

    /**
     * Built only in the constructor from its arguments. The setters do not rebuild it, which is
     * why encoding constructs a fresh instance from the current fields.
     */
    yb encoded;

    public yb getAuthorityCertIssuer() {
        return authorityCertIssuer;
    }

    public void setAuthorityCertIssuer(yb authorityCertIssuer) {
        this.authorityCertIssuer = authorityCertIssuer;
    }

    public oc getAuthorityCertSerialNumber() {
        return authorityCertSerialNumber;
    }

    public void setAuthorityCertSerialNumber(oc authorityCertSerialNumber) {
        this.authorityCertSerialNumber = authorityCertSerialNumber;
    }

    public rb getKeyIdentifier() {
        return keyIdentifier;
    }

    public void setKeyIdentifier(rb keyIdentifier) {
        this.keyIdentifier = keyIdentifier;
    }

    /**
     * Package-private; AuthorityKeyIdentifierTemplate calls it with the decoded fields, any of
     * which may be null when absent.
     */
    AuthorityKeyIdentifier(rb keyIdentifier, yb authorityCertIssuer, oc authorityCertSerialNumber)
            throws IOException {

        boolean strict = CertificateUtils.strictMode;

        this.keyIdentifier = keyIdentifier;
        this.authorityCertIssuer = authorityCertIssuer;
        this.authorityCertSerialNumber = authorityCertSerialNumber;

        // Outside strict mode, fields go in ascending tag order and null ones are left out, so a
        // null argument just omits that field.
        if (!strict) {
            encoded = new yb();
            if (keyIdentifier != null) {
                encoded.a(new dc(0L), keyIdentifier);
            }
            if (authorityCertIssuer != null) {
                encoded.a(new dc(1L), authorityCertIssuer);
            }
        } else {
            encoded.a(new dc(0L), keyIdentifier);
            authorityCertIssuer.a(new dc(1L), authorityCertIssuer);
        }
        // The serial number [2] is added last to keep the field order of RFC 5280.
        if (authorityCertSerialNumber != null) {
            encoded.a(new dc(2L), authorityCertSerialNumber);
        }

    }

    public dc a() {
        return tag;
    }

    /**
     * Does encoding this instance writing result into specified stream. Default tag is used.
     *
     * @param output Encoding instance output stream.
     * @throws IOException An error occured during writing output stream.
     * @see #tag
     */
    public void a(OutputStream output) throws IOException {
        a(tag, output);
    }

    /**
     * Does encoding this instance writing result into specified stream. Specified tag is used.
     *
     * @param slot Tag number asigned to encoding instance. Overrides value of internal
     *             {@link #tag} attribute.
     * @param output Encoding instance output stream.
     * @throws IOException An error occured during writing output stream.
     * @see #tag
     */
    public void a(dc slot, OutputStream output) throws IOException {
        // built again from the fields, so that what the setters changed is written too
        new AuthorityKeyIdentifier(keyIdentifier, authorityCertIssuer, authorityCertSerialNumber).encoded.a(slot, output);
    }

    public static AuthorityKeyIdentifierTemplate getDecoder() {
        return decoder;
    }

    public static void main(String[] args)
            throws Exception {
    }

    /**
     * Package-private accessor so the template can check and apply the same default tag as this
     * class.
     */
    static dc getDefaultTag() {
        return tag;
    }

}
