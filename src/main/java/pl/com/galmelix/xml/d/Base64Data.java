/*
 * Holds data inline as base64 text in the element value. setData encodes with the basic encoder;
 * getData decodes with the MIME decoder, which also accepts line-broken text, and returns null
 * when no value is set.
 */
package pl.com.galmelix.xml.d;

import java.util.Base64;

/**
 * Base64Data: data given inline, as base64 text.
 */
public class Base64Data extends TaskListElement
{
    public Base64Data() {
        super("Base64Data");
    }

    public Base64Data(final byte[] data) {
        this();
        this.setData(data);
    }

    public void setData(final byte[] data) {
        this.setValue(Base64.getEncoder().encodeToString(data));
    }

    public byte[] getData() {
        return this.getValue() == null ? null : Base64.getMimeDecoder().decode(this.getValue());
    }
}
