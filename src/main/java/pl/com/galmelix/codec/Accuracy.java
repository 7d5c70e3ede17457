package pl.com.galmelix.codec;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.yb;

/**
 * The accuracy of an RFC 3161 time-stamp (TSTInfo): seconds, millis and micros.
 * This class is intended to model a container with at most three optional elements of
 * {@link oc} class: the first one untagged, the second one with tag <code>0</code> and the
 * third one with tag <code>1</code>.
 * A set of getters and setters are applied to ease
 * processing and to hide details of mapping elements to tag numbers and vice versa.
 */
public class Accuracy implements org.mozilla.jss.asn1.j {

    /**
     * Default tag is the universal SEQUENCE tag, and AccuracyDecoder.a(dc) accepts only this
     * value, so changing it changes which tags the decoder matches.
     */
    static final dc tag = yb.e;

    /**
     * One decoder instance is shared by every caller of getDecoder.
     */
    private static final AccuracyDecoder decoder = new AccuracyDecoder();

    private oc seconds;
    private oc millis;
    private oc micros;

    /**
     * Does returning element with tag number set to <code>1</code>.
     *
     * @return An {@link oc} instance.
     * @see #getSeconds
     * @see #getMillis
     * @see #setMicros
     */
    public oc getMicros() {
        return micros;
    }

    /**
     * Does setting element with tag number set to <code>1</code>.
     *
     * @param obj An {@link oc} instance.
     * @see #setSeconds
     * @see #setMillis
     * @see #getMicros
     */
    public void setMicros(oc obj) {
        micros = obj;
    }

    /**
     * Does returning element with tag number set to <code>0</code>.
     *
     * @return An {@link oc} instance.
     * @see #getSeconds
     * @see #setMillis
     * @see #getMicros
     */
    public oc getMillis() {
        return millis;
    }

    /**
     * Does setting element with tag number set to <code>0</code>.
     *
     * @param obj An {@link oc} instance.
     * @see #setSeconds
     * @see #getMillis
     * @see #setMicros
     */
    public void setMillis(oc obj) {
        millis = obj;
    }

    /**
     * Does returning the untagged element.
     *
     * @return An {@link oc} instance.
     * @see #getMillis
     * @see #getMicros
     * @see #setSeconds
     */
    public oc getSeconds() {
        return seconds;
    }

    /**
     * Does setting the untagged element.
     *
     * @param obj An {@link oc} instance.
     * @see #getMillis
     * @see #getMicros
     */
    public void setSeconds(oc obj) {
        seconds = obj;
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
        // Strict mode is read once per call, so a single encoding never mixes the two modes.
        boolean strict = CertificateUtils.strictMode;
        // Outside strict mode, elements are added in the order seconds (untagged), millis [0],
        // micros [1], and null ones are skipped, so an instance with all fields null encodes as an
        // empty SEQUENCE.
        yb list = new yb();
        oc current = seconds;
        if (!strict) {
            if (current != null) list.a(seconds);
            current = millis;
        }
        if (!strict) {
            if (current != null) list.a(new dc(0L), millis);
            current = micros;
        }
        if (current != null) list.a(new dc(1L), micros);
        // The given slot replaces the SEQUENCE tag, which lets a containing structure tag this
        // field implicitly.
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

    public static AccuracyDecoder getDecoder() {
        return decoder;
    }

}
