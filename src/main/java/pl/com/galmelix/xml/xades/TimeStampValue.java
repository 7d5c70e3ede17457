package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.signature.CanonicalizationMethod;

/**
 * xades:EncapsulatedTimeStamp: the base64 time-stamp token.
 */
public class TimeStampValue extends XmlElement
{
    public TimeStampValue() {
        super("EncapsulatedTimeStamp", XADES);
    }

    private CanonicalizationMethod canonicalizationMethod;

    public void setBase64Value(final String value) {
        this.setValue(value);
    }

    /** The canonicalization of the stamped data: the time-stamp that takes this value writes it before it. */
    public void setTransforms(final CanonicalizationMethod method) {
        this.canonicalizationMethod = method;
    }

    public CanonicalizationMethod getTransforms() {
        return this.canonicalizationMethod;
    }
}
