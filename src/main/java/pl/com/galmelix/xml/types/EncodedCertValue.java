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

    public String getText() {
        return this.getValue();
    }
}
