package pl.com.galmelix.codec;

import java.io.CharConversionException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;

import org.mozilla.jss.asn1.dc;
import org.mozilla.jss.asn1.hc;
import org.mozilla.jss.asn1.oc;
import org.mozilla.jss.asn1.yb;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.model.PayloadElement;

/**
 * Sequence of nine fields: version, serial, subject, a sequence of attributes, a sequence of
 * extensions, issuer, signature, public key and timestamp. The attribute and extension
 * sequences hold {@link org.mozilla.jss.asn1.v} instances.
 */
public class PayloadRecord implements org.mozilla.jss.asn1.j {

    private static final dc tag = yb.e;

    private static final PayloadRecordDecoder decoder = new PayloadRecordDecoder();

    private oc version;
    private org.mozilla.jss.asn1.s serial;
    private org.mozilla.jss.asn1.v subject;
    private yb attributes;
    private yb extensions;
    private org.mozilla.jss.asn1.s issuer;
    private org.mozilla.jss.asn1.s signature;
    private org.mozilla.jss.asn1.s publicKey;
    private hc timestamp;

    yb encoded;

    public PayloadRecord() {
        version = new oc(1L);
        serial = null;
        subject = null;
        attributes = null;
        extensions = null;
        issuer = null;
        signature = null;
        publicKey = null;
        timestamp = null;
    }

    private yb buildSequence() {
        yb builder = new yb();
        builder.a(version);
        builder.a(serial);
        builder.a(subject);
        builder.a(attributes);
        builder.a(extensions);
        builder.a(issuer);
        builder.a(signature);
        builder.a(publicKey);
        builder.a(timestamp);
        return builder;
    }

    public PayloadRecord(
            oc version,
            org.mozilla.jss.asn1.s serial,
            org.mozilla.jss.asn1.v subject,
            yb attributes,
            yb extensions,
            org.mozilla.jss.asn1.s issuer,
            org.mozilla.jss.asn1.s signature,
            org.mozilla.jss.asn1.s publicKey,
            hc timestamp) {

        boolean strict = CertificateUtils.strictMode;

        this.version = new oc(1L);
        this.serial = null;
        this.subject = null;
        this.attributes = null;
        this.extensions = null;
        this.issuer = null;
        this.signature = null;
        this.publicKey = null;
        this.timestamp = null;

        this.version = version;
        this.serial = serial;
        this.subject = subject;
        this.attributes = attributes;
        this.extensions = extensions;
        this.issuer = issuer;
        this.signature = signature;
        this.publicKey = publicKey;
        this.timestamp = timestamp;

        encoded = new yb();
        encoded.a(version);
        encoded.a(serial);
        encoded.a(subject);
        encoded.a(attributes);
        encoded.a(extensions);
        encoded.a(issuer);
        encoded.a(signature);
        encoded.a(publicKey);
        encoded.a(timestamp);

        if (strict) XmlElementBase.debugMode++;

    }

    public dc a() {
        return tag;
    }

    /**
     * Does encoding this instance into DER byte array form of {@link org.mozilla.jss.asn1.j} type.
     * The sequence captured by the full constructor is used when present, so later setter
     * calls are not reflected; otherwise the sequence is built from the current fields.
     *
     * @param output Destination output stream.
     * @throws IOException An error occured during asn encoding process.
     */
    public void a(OutputStream output) throws IOException {
        yb encoding = CertificateUtils.strictMode ? encoded : null;
        if (!CertificateUtils.strictMode || encoding == null) {
            encoding = (encoded != null) ? encoded : buildSequence();
        }
        encoding.a(output);
    }

    /**
     * Does encoding this instance into DER byte array form of {@link org.mozilla.jss.asn1.j} type
     * using the specified tag. The sequence captured by the full constructor is used when
     * present, so later setter calls are not reflected; otherwise the sequence is built from
     * the current fields.
     *
     * @param slot Tag number of DER encoded instance. Overrides default.
     * @param output Destination output stream.
     * @throws IOException An error occured during asn encoding process.
     */
    public void a(dc slot, OutputStream output) throws IOException {
        yb encoding = CertificateUtils.strictMode ? encoded : null;
        if (!CertificateUtils.strictMode || encoding == null) {
            encoding = ((encoded != null) ? encoded : buildSequence());
        }
        encoding.a(slot, output);
    }

    public static PayloadRecordDecoder getDecoder() {
        return decoder;
    }

    /**
     * Does returning timestamp instance.
     *
     * @return Timestamp instance.
     */
    public hc getTimestamp() {
        return timestamp;
    }

    /**
     * Does setting timestamp value.
     *
     * @param obj Timestamp instance.
     */
    public void setTimestamp(hc obj) {
        timestamp = obj;
    }

    /**
     * Does returning extensions nested in payload. Extensions have a container
     * class denoted by {@link yb} and unknown number of elements.
     *
     * @return Instance of {@link yb} containing set of extensions.
     */
    public yb getExtensions() {
        return extensions;
    }

    /**
     * Does setting extensions nested in payload. Extensions have a container
     * class denoted by {@link yb} with unknown number of elements.
     *
     * @param obj Instance of {@link yb}.
     */
    public void setExtensions(yb obj) {
        extensions = obj;
    }

    /**
     * Does returning the subject part of the payload.
     *
     * @return Instance of {@link org.mozilla.jss.asn1.v} class denoting the subject.
     */
    public org.mozilla.jss.asn1.v getSubject() {
        return subject;
    }

    /**
     * Does setting the subject part of the payload.
     *
     * @param obj Instance of {@link org.mozilla.jss.asn1.v} class denoting the subject.
     */
    public void setSubject(org.mozilla.jss.asn1.v obj) {
        subject = obj;
    }

    /**
     * Does returning another nested part of structure used in payload part. Instance of {@link
     * yb} is returned. This denotes the attributes.
     *
     * @return Instance of {@link yb} class denoting the attributes.
     */
    public yb getAttributes() {
        return attributes;
    }

    /**
     * Does setting nested part of structure used in payload part. This denotes the attributes.
     *
     * @param obj Instance of {@link yb} class denoting the attributes.
     */
    public void setAttributes(yb obj) {
        attributes = obj;
    }

    /**
     * Does returning issuer instance.
     *
     * @return Instance of {@link org.mozilla.jss.asn1.s} describing the issuer.
     */
    public org.mozilla.jss.asn1.s getIssuer() {
        return issuer;
    }

    /**
     * Does setting issuer instance.
     *
     * @param obj Instance of {@link org.mozilla.jss.asn1.s} describing the issuer.
     */
    public void setIssuer(org.mozilla.jss.asn1.s obj) {
        issuer = obj;
    }

    /**
     * Does returning signature instance.
     *
     * @return Instance of {@link org.mozilla.jss.asn1.s} describing the signature.
     */
    public org.mozilla.jss.asn1.s getSignature() {
        return signature;
    }

    /**
     * Does setting signature instance.
     *
     * @param obj Instance of {@link org.mozilla.jss.asn1.s} describing the signature.
     */
    public void setSignature(org.mozilla.jss.asn1.s obj) {
        signature = obj;
    }

    /**
     * Does returning public key instance.  Instance of {@link org.mozilla.jss.asn1.s}.
     *
     * @return Instance of {@link org.mozilla.jss.asn1.s}  describing subjects public key.
     */
    public org.mozilla.jss.asn1.s getPublicKey() {
        return publicKey;
    }

    /**
     * Does setting public key instance.
     *
     * @param obj Instance of {@link org.mozilla.jss.asn1.s}  describing subjects public key.
     */
    public void setPublicKey(org.mozilla.jss.asn1.s obj) {
        publicKey = obj;
    }

    /**
     * Does returning serial number.  Instance of {@link org.mozilla.jss.asn1.s} is returned.
     *
     * @return Instance of {@link org.mozilla.jss.asn1.s} denoting the serial number.
     */
    public org.mozilla.jss.asn1.s getSerial() {
        return serial;
    }

    /**
     * Does setting serial number.
     *
     * @param obj Instance of {@link org.mozilla.jss.asn1.s} denoting the serial number.
     */
    public void setSerial(org.mozilla.jss.asn1.s obj) {
        serial = obj;
    }

    /**
     * Does returning version instance.  Instance of {@link oc} is returned.
     *
     * @return Instance of {@link oc} denoting the version number.
     */
    public oc getVersion() {
        return version;
    }

    /**
     * Does getting attributes as container of {@link org.mozilla.jss.asn1.v} objects.
     *
     * @return Array of objects representing the attributes of the payload.
     */
    public org.mozilla.jss.asn1.v[] getAttributeArray() {
        boolean strict = CertificateUtils.strictMode;
        org.mozilla.jss.asn1.v[] array = new org.mozilla.jss.asn1.v[attributes.a_3()];
        for (int i = 0; i < array.length; i++ ) {
            array[i] = (org.mozilla.jss.asn1.v) attributes.a(i);
        }
        return array;
    }

    /**
     * Does getting extensions as container of {@link org.mozilla.jss.asn1.v} objects.
     *
     * @return Array of objects representing the extensions of the payload.
     */
    public org.mozilla.jss.asn1.v[] getExtensionArray() {
        boolean strict = CertificateUtils.strictMode;
        org.mozilla.jss.asn1.v[] array = new org.mozilla.jss.asn1.v[extensions.a_3()];
        for (int i = 0; i < array.length; i++ ) {
            array[i] = (org.mozilla.jss.asn1.v) extensions.a(i);
        }
        return array;
    }

    public static void main(String[] args)
            throws Exception {
    }

    /**
     * Does building instance of this class from XML entity.
     *
     * @param element An instance of {@link PayloadElement} class.
     * @return Instance of {@link PayloadRecord} built from specified XML entity.
     * @throws CharConversionException  Saved character sequence may be unavailable to decode.
     * @throws ParseException A value could not be parsed.
     */
    public static PayloadRecord fromXml(PayloadElement element)
            throws CharConversionException, ParseException {

        boolean strict = CertificateUtils.strictMode;
        oc version = new oc(element.getVersion().getValue());
        org.mozilla.jss.asn1.s serial =
                new org.mozilla.jss.asn1.s(element.getSerial().getValue());
        org.mozilla.jss.asn1.v subject =
                new org.mozilla.jss.asn1.v(element.getSubject().getValue());
        yb attributes = new yb();
        for (int i = 0; i < element.getAttributes().length; i++ ) {
            attributes.a(new org.mozilla.jss.asn1.v(element.getAttributes()[i].getValue()));
        }
        yb extensions = new yb();
        for (int i = 0; i < element.getExtensions().length; i++ ) {
            extensions.a(new org.mozilla.jss.asn1.v(element.getExtensions()[i].getValue()));
        }
        org.mozilla.jss.asn1.s issuer =
                new org.mozilla.jss.asn1.s(element.getIssuer().getValue());
        org.mozilla.jss.asn1.s signature =
                new org.mozilla.jss.asn1.s(element.getSignature().getValue());
        org.mozilla.jss.asn1.s publicKey =
                new org.mozilla.jss.asn1.s(element.getPublicKey().getValue());
        hc timestamp = new hc(CryptoUtils.parseTimestamp(element.getTimestamp().getValue()));

        PayloadRecord payload =
                new PayloadRecord(version, serial, subject, attributes, extensions, issuer, signature,
                        publicKey, timestamp);
        if (XmlElementBase.debugMode != 0) CertificateUtils.strictMode = strict;
        return payload;
    }

    /**
     * Does returning default tag of instance.
     *
     * @return Default tag number of this class.
     */
    static dc getDefaultTag() {
        return tag;
    }

}
