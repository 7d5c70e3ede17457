package pl.com.galmelix.xml.types;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.model.TextValue;

/**
 * An X509Certificate element: the base64 text of a certificate.
 */
public class EncodedCertValue extends TextValue
{
    public static EncodedCertValue parse(final Node node) {
        return read(node, new EncodedCertValue());
    }

    /** Writes the element back (inside a ds:X509Data of a signature being written). */
    public byte[] toBytes(final String indent, final String charset) {
        final pl.com.galmelix.xml.XmlWriter xw = new pl.com.galmelix.xml.XmlWriter(indent, charset);
        xw.openTag("X509Certificate", false);
        xw.writeText(this.getValue());
        xw.closeTag("X509Certificate");
        return xw.toByteArray();
    }

    public String getText() {
        return this.getValue();
    }
}
