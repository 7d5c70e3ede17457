package pl.com.galmelix.codec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.vb;
import org.mozilla.jss.asn1.yb;

/**
 * Such way, not directly by {@link Accuracy} class, decoders try to follow the rule:
 * each data type  have one decoder.
 */
public class AccuracyDecoder implements org.mozilla.jss.asn1.h {

    vb registry;

    private static final String fileErrorMessage;

    static {
        // the message is stored XOR-encoded
        char[] chars = " \\\u0005!K\u000bN\u000f F\u0001\u0019\u0014n_\u0008P\u0005;\u000f\nP\u000bnE\u0001J\u001anU\u0005P\u0003>C\u0001T\u000b [\u000bN\u000f J".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        fileErrorMessage = new String(chars).intern();
    }

    public AccuracyDecoder() {
        registry = new vb();
        registry.b(oc.d());
        registry.b(new dc(0L), oc.d());
        registry.b(new dc(1L), oc.d());
    }

    /**
     * Does testing the class tag &quot;SEQUENCE&quot; is denoted by template class. Tags must
     * match for <code>dc</code> objects to be equal.
     *
     * @param tag Tag for decoded instances.
     * @return Success flag.
     */
    public boolean a(dc tag) {
        return Accuracy.tag.equals(tag);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * with default tag number.
     *
     * @param input Source stream.
     * @return DER encoding instance of {@link Accuracy} container class.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     */
    public org.mozilla.jss.asn1.j a(
            InputStream input) throws org.mozilla.jss.asn1.InvalidBERException, IOException {
        return a(Accuracy.tag, input);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * using the specified tag number.
     *
     * @param slot Tag number of DER encoded instance. Overrides default.
     * @param input Source stream.
     * @return DER encoding instance of {@link Accuracy} container class.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     */
    public org.mozilla.jss.asn1.j a(dc slot, InputStream input) throws org.mozilla.jss.asn1.InvalidBERException, IOException {

        boolean strict = CertificateUtils.strictMode;
        yb sequence = (yb) registry.a(slot, input);
        Accuracy accuracy = new Accuracy();
        org.mozilla.jss.asn1.j element = sequence.a(0);
        if (!strict) {
            if (element != null) accuracy.setSeconds((oc) sequence.a(0));
            element = sequence.a(1);
        }
        if (!strict) {
            if (element != null) accuracy.setMillis((oc) sequence.a(1));
            element = sequence.a(2);
        }
        if (element != null) accuracy.setMicros((oc) sequence.a(2));
        return accuracy;
    }

    /**
     * Decoding from a file is not implemented; this method always throws.
     *
     * @param file Source File instance.
     * @return Never returns normally.
     * @throws org.mozilla.jss.asn1.InvalidBERException Declared only.
     * @throws IOException Always thrown.
     */
    public org.mozilla.jss.asn1.j a(File file) throws IOException, org.mozilla.jss.asn1.InvalidBERException {
        throw new IOException(fileErrorMessage);
    }

}
