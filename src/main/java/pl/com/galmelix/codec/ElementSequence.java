package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.yb;
import org.mozilla.jss.d.c.a;

/**
 * This class is intended to be used with instances {@link org.mozilla.jss.d.c.h} grouping their
 * instances in <code>SEQUENCE</code> tagged blocks. This class differs from {@link yb}
 * by using the {@link org.mozilla.jss.d.c.i} template on decoding.
 */
public class ElementSequence implements org.mozilla.jss.asn1.j {

    /**
     * Default tag number for the sequence.
     */
    public static final dc tag = yb.e;

    private static final ElementSequenceDecoder decoder = new ElementSequenceDecoder();

    private yb elements;

    /**
     * Constructor using at least one instance of  {@link org.mozilla.jss.d.c.h}.
     *
     * @param element Non null instance of  {@link org.mozilla.jss.d.c.h}.
     */
    public ElementSequence(org.mozilla.jss.d.c.h element) {
        elements = new yb();
        elements.a(element);
    }

    ElementSequence(yb elements) {
        this.elements = elements;
    }

    /**
     * Does appending new element to the list of elements.
     *
     * @param element Non null instance of  {@link org.mozilla.jss.d.c.h}.
     */
    public void add(org.mozilla.jss.d.c.h element) {
        elements.a(element);
    }

    /**
     * Does returning the element from the list of elements.
     *
     * @param index Element's position.
     * @return Element as {@link org.mozilla.jss.d.c.h} instance.
     */
    public org.mozilla.jss.d.c.h get(int index) {
        return (org.mozilla.jss.d.c.h) elements.a(index);
    }

    /**
     * Does removing the element from the list. If strict mode is off and there is only one
     * element remaining {@link org.mozilla.jss.d.c.a} exception is thrown.
     *
     * @param index Element's position.
     * @throws a The last remaining element was to be removed.
     */
    public void remove(int index) throws a {
        if (!CertificateUtils.strictMode && elements.a_3() <= 1) {
            throw new a();
        }
        elements.c(index);
    }

    /**
     * Does returning the size of the list.
     *
     * @return Number of elements in the list.
     */
    public int size() {
        return elements.a_3();
    }

    /**
     * Does returning the default tag number of the instance.
     *
     * @return Tag number.
     * @see #tag
     */
    public dc a() {
        return tag;
    }

    /**
     * {@inheritDoc}
     */
    public void a(OutputStream stream) throws IOException {
        elements.a(stream);
    }

    /**
     * Does encoding instance writing DER bytes to specified stream.
     * Specified slot tag is used as the tag of the sequence.
     *
     * @param slot Tag number used for the sequence.
     * @param stream Stream where encoding instance is written to.
     * @throws IOException An error occured during writing bytes.
     */
    public void a(dc slot, OutputStream stream) throws IOException {
        elements.a(slot, stream);
    }

    /**
     * Does returning the decoder class of the instance.
     *
     * @return Decoder class for {@link org.mozilla.jss.asn1.j} instances.
     */
    public static ElementSequenceDecoder getDecoder() {
        return decoder;
    }

    /**
     * Overrides {@link java.lang.Object#toString()} method. Joins the string forms of the
     * elements, separated by spaces unless strict mode is on.
     *
     * @return String containing the formatted elements.
     */
    @Override
    public String toString() {
        boolean strict = CertificateUtils.strictMode;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < elements.a_3(); i++) {
            buffer.append(((org.mozilla.jss.d.c.h) elements.a(i)).toString());
            if (!strict && i < elements.a_3() - 1) {
                buffer.append(" ");
            }
        }
        return buffer.toString();
    }

}
