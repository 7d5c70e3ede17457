package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.asn1.yb;

/**
 * AuthorityKeyIdentifier of RFC 5280: a sequence of an optional header (keyIdentifier, tag
 * <code>0</code>), an optional body (authorityCertIssuer, tag <code>1</code>) and an optional
 * counter (authorityCertSerialNumber, tag <code>2</code>).
 */
public class AuthorityKeyIdentifier
        implements org.mozilla.jss.asn1.j {

    private static final dc tag = yb.e;

    private static final AuthorityKeyIdentifierTemplate decoder = new AuthorityKeyIdentifierTemplate();

    private rb header;
    private yb body;
    private oc counter;

    yb encoded;

    public yb getBody() {
        return body;
    }

    public void setBody(yb body) {
        this.body = body;
    }

    public oc getCounter() {
        return counter;
    }

    public void setCounter(oc counter) {
        this.counter = counter;
    }

    public rb getHeader() {
        return header;
    }

    public void setHeader(rb header) {
        this.header = header;
    }

    AuthorityKeyIdentifier(rb header, yb body, oc counter)
            throws IOException {

        boolean strict = CertificateUtils.strictMode;

        this.header = header;
        this.body = body;
        this.counter = counter;

        if (!strict) {
            encoded = new yb();
            if (header != null) {
                encoded.a(new dc(0L), header);
            }
            if (body != null) {
                encoded.a(new dc(1L), body);
            }
        } else {
            encoded.a(new dc(0L), header);
            body.a(new dc(1L), body);
        }
        if (counter != null) {
            encoded.a(new dc(2L), counter);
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
        new AuthorityKeyIdentifier(header, body, counter).encoded.a(slot, output);
    }

    public static AuthorityKeyIdentifierTemplate getDecoder() {
        return decoder;
    }

    public static void main(String[] args)
            throws Exception {
    }

    static dc getDefaultTag() {
        return tag;
    }

}
