package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/**
 * Such way, not directly by {@link SigningCertificate} class, decoders try to follow the rule:
 * each data type  have one decoder.
 */
public class SigningCertificateDecoder implements org.mozilla.jss.asn1.h {

    private vb registry;

    /**
     * The registry holds exactly one element, built from EssCertId's template, so the first
     * decoded element is what SigningCertificate is built from.
     */
    public SigningCertificateDecoder() {
        registry = new vb();
        ub wrapper = new ub(EssCertId.getTemplate());
        registry.a(wrapper);
    }

    /**
     * Does testing the class tag &quot;SEQUENCE&quot; is denoted by template class. Tags must
     * match for <code>dc</code> objects to be equal.
     *
     * @param tag Tag number for &quot;SEQUENCE&quot; class.
     * @return Success flag.
     */
    public boolean a(dc tag) {
        // Only SigningCertificate's default tag is accepted. Any other tag is reported as not
        // matching.
        return SigningCertificate.getDefaultTag().equals(tag);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * with &quot;SEQUENCE&quot; tag number.
     *
     * @param input Source stream.
     * @return DER encoding instance of {@link SigningCertificate} container class.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed.
     */
    public org.mozilla.jss.asn1.j a(
            InputStream input) throws org.mozilla.jss.asn1.InvalidBERException, IOException {
        // The untagged form decodes through the same path as the tagged one, using
        // SigningCertificate's default tag.
        return a(SigningCertificate.getDefaultTag(), input);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * with &quot;SEQUENCE&quot; tag number. Specified tag number is used to ease parsing registered
     * class.
     *
     * @param slot Tag number.
     * @param input Source stream.
     * @return DER encoding instance of {@link SigningCertificate} container class.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed.
     */
    public org.mozilla.jss.asn1.j a(dc slot, InputStream input) throws org.mozilla.jss.asn1.InvalidBERException, IOException {
        // Element 0 of the decoded registry must itself be a yb. Other input fails here with a
        // ClassCastException instead of an InvalidBERException.
        yb sequence = (yb) registry.a(slot, input);
        yb list = (yb) sequence.a(0);
        return new SigningCertificate(list);
    }

}
