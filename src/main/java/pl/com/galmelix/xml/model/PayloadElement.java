/*
 * Typed view over a PayloadRecord element in no namespace: the single fields are looked up by
 * child name and cast to TextElement, while Attribute and Extension may repeat, so they are
 * returned as arrays in list order.
 */
package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.elements.TextElement;

/**
 * The XML form of an ELS payload record (codec.PayloadRecord.fromXml): one text element per field.
 */
public class PayloadElement extends XmlElement
{
    public PayloadElement() {
        super("PayloadRecord", null);
    }

    /**
     * The cast requires the child stored under name to be a TextElement.
     */
    private TextElement field(final String name) {
        return (TextElement) this.get(name);
    }

    public TextElement getVersion() {
        return this.field("Version");
    }

    public TextElement getSerial() {
        return this.field("Serial");
    }

    public TextElement getSubject() {
        return this.field("Subject");
    }

    /**
     * toArray with a TextElement[0] seed gives an array sized to the list; the cast covers the raw
     * list type.
     */
    public TextElement[] getAttributes() {
        return (TextElement[]) this.list("Attribute").toArray(new TextElement[0]);
    }

    public TextElement[] getExtensions() {
        return (TextElement[]) this.list("Extension").toArray(new TextElement[0]);
    }

    public TextElement getIssuer() {
        return this.field("Issuer");
    }

    public TextElement getSignature() {
        return this.field("Signature");
    }

    public TextElement getPublicKey() {
        return this.field("PublicKey");
    }

    public TextElement getTimestamp() {
        return this.field("Timestamp");
    }
}
