package pl.com.galmelix.xml.types;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * A text element holding a URI (a provider library or key-store file in the provider settings).
 */
public class UriElement extends XmlElement
{
    public UriElement() {
        super("Uri", null);
    }

    public static UriElement parse(final Node node) throws XmlException {
        return parse(node, new UriElement());
    }

    public URI toUri() throws URISyntaxException {
        return new URI(this.getValue().trim());
    }

    public byte[] serialize(final String indent, final String charset) {
        return this.toBytes(indent, charset);
    }
}
