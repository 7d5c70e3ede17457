package pl.com.galmelix.xml.d;

import java.util.Base64;

/**
 * Base64Data: data given inline, as base64 text.
 */
public class ub extends TaskListElement
{
    public ub() {
        super("Base64Data");
    }

    public ub(final byte[] data) {
        this();
        this.a(data);
    }

    public void a(final byte[] data) {
        this.setValue(Base64.getEncoder().encodeToString(data));
    }

    public byte[] a() {
        return this.getValue() == null ? null : Base64.getMimeDecoder().decode(this.getValue());
    }
}
