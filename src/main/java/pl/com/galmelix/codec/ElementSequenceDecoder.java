package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.ub;
import org.mozilla.jss.asn1.yb;

/**
 * Such way, not directly by {@link ElementSequence} class, decoders try to follow the rule:
 * each data type  have one decoder.
 */
public class ElementSequenceDecoder implements org.mozilla.jss.asn1.h {

    private static final String errorMessage;

    static {
        // the message is stored XOR-encoded
        char[] chars = "[m\u0001?mfk\u0000)(ZL$hjmrJ-dme\u000f&|\u00fb\u007fQhe}{\u0003heam\u016dhkg(\u0004)bef\u0003-b(b\u000f,mf(\u000f$mem\u0004<".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    public ElementSequenceDecoder() {
    }

    /**
     * Does testing the class tag &quot;SEQUENCE&quot; is denotted by template class. Tags must
     * match for <code>dc</code> objects to be equal.
     *
     * @param tag Tag number for &quot;SEQUENCE&quot; class.
     * @return Success flag.
     */
    public boolean a(dc tag) {
        return ElementSequence.tag.equals(tag);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * with &quot;SEQUENCE&quot; tag number.
     *
     * @param input Source stream.
     * @return DER encoding instance of {@link ElementSequence} container class.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed.
     */
    public org.mozilla.jss.asn1.j a(
            InputStream input) throws IOException, org.mozilla.jss.asn1.InvalidBERException {
        return a(ElementSequence.tag, input);
    }

    /**
     * Does decoding presently expected instances of {@link org.mozilla.jss.asn1.j} class
     * with &quot;SEQUENCE&quot; tag number. Specified tag number is used to ease parsing registered
     * class.
     *
     * @param slot Tag number.
     * @param input Source stream.
     * @return DER encoding instance of {@link ElementSequence} container class.
     * @throws IOException An error occured during decoding input stream to ASN instances.
     * @throws org.mozilla.jss.asn1.InvalidBERException Decoding instances of expected class is
     *                                                  failed or the sequence is empty.
     */
    public org.mozilla.jss.asn1.j a(dc slot, InputStream input)
            throws IOException, org.mozilla.jss.asn1.InvalidBERException {

        org.mozilla.jss.d.c.i decoder =
                new org.mozilla.jss.d.c.i();
        ub sequencer = new ub(decoder);

        yb buffer = (yb) sequencer.a(slot, input);
        if (buffer.a_3() < 1) {
            throw new org.mozilla.jss.asn1.InvalidBERException(errorMessage);
        }
        return new ElementSequence(buffer);
    }


}
