package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:EncapsulatedTimeStamp: the base64 time-stamp token (also the time-stamp holder TimeStampingAdapter names elements.X509Data).
 */
public class TimeStampValue extends XmlElement
{
    public TimeStampValue() {
        super("EncapsulatedTimeStamp", XADES);
    }

    public void setBase64Value(final String value) {
        this.setValue(value);
    }
}
