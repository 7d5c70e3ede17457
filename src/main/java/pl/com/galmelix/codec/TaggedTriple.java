package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.yb;

/**
 * This class is intended to model a container with at most three optional elements of
 * {@link oc} class: the first one untagged, the second one with tag <code>0</code> and the
 * third one with tag <code>1</code>.
 * A set of getters and setters are applied to ease
 * processing and to hide details of mapping elements to tag numbers and vice versa.
 */
public class TaggedTriple implements org.mozilla.jss.asn1.j {

    static final dc tag = yb.e;

    private static final TaggedTripleDecoder decoder = new TaggedTripleDecoder();

    private oc first;
    private oc second;
    private oc third;

    /**
     * Does returning element with tag number set to <code>1</code>.
     *
     * @return An {@link oc} instance.
     * @see #getFirst
     * @see #getSecond
     * @see #setThird
     */
    public oc getThird() {
        return third;
    }

    /**
     * Does setting element with tag number set to <code>1</code>.
     *
     * @param obj An {@link oc} instance.
     * @see #setFirst
     * @see #setSecond
     * @see #getThird
     */
    public void setThird(oc obj) {
        third = obj;
    }

    /**
     * Does returning element with tag number set to <code>0</code>.
     *
     * @return An {@link oc} instance.
     * @see #getFirst
     * @see #setSecond
     * @see #getThird
     */
    public oc getSecond() {
        return second;
    }

    /**
     * Does setting element with tag number set to <code>0</code>.
     *
     * @param obj An {@link oc} instance.
     * @see #setFirst
     * @see #getSecond
     * @see #setThird
     */
    public void setSecond(oc obj) {
        second = obj;
    }

    /**
     * Does returning the untagged element.
     *
     * @return An {@link oc} instance.
     * @see #getSecond
     * @see #getThird
     * @see #setFirst
     */
    public oc getFirst() {
        return first;
    }

    /**
     * Does setting the untagged element.
     *
     * @param obj An {@link oc} instance.
     * @see #getSecond
     * @see #getThird
     */
    public void setFirst(oc obj) {
        first = obj;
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
     * Elements that are <code>null</code> are skipped.
     *
     * @param slot Tag number asigned to encoding instance. Overrides value of internal
     *             {@link #tag} attribute.
     * @param output Encoding instance output stream.
     * @throws IOException An error occured during writing output stream.
     * @see #tag
     */
    public void a(dc slot, OutputStream output) throws IOException {
        boolean strict = CertificateUtils.strictMode;
        yb list = new yb();
        oc current = first;
        if (!strict) {
            if (current != null) list.a(first);
            current = second;
        }
        if (!strict) {
            if (current != null) list.a(new dc(0L), second);
            current = third;
        }
        if (current != null) list.a(new dc(1L), third);
        list.a(slot, output);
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

    public static TaggedTripleDecoder getDecoder() {
        return decoder;
    }

}
