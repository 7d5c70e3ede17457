package pl.com.galmelix.xml.signature;

import java.net.URI;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.dsig.DigestValueElement;
import pl.com.galmelix.xml.elements.Transforms;

public class Reference extends XmlElementBase
{
    public static String tagName;
    static {
        Reference.tagName = xorString(xorChars("GA\u001f!%pJ\u001a!"));
    }
    
    private URI uri;
    private Transforms transform;
    private DigestMethod digest;
    private DigestValueElement digestValue;
    private static final String[] strings = {
        xorString(xorChars("l")), 
        xorString(xorChars("[M\u001c4%tS\u0010 \u0115zS\u0000d2yA\u0014!9a\u0004")), 
        xorString(xorChars("AV\u0018*$sK\u000b)$")), 
        xorString(xorChars("@v0"))
    };
    
    public Reference() {
        this.uri = null;
        this.transform = null;
        this.digest = null;
    }
    
    public Transforms getTransform() {
        return this.transform;
    }
    
    public void setTransform(final Transforms transform) {
        this.transform = transform;
    }
    
    public DigestMethod getDigest() {
        return this.digest;
    }
    
    public void setDigest(final DigestMethod digest) {
        this.digest = digest;
    }
    
    public URI getUri() {
        return this.uri;
    }
    
    public URI getURI() {
        return this.uri;
    }
    
    public Transforms getTransforms() {
        return this.transform;
    }
    
    public DigestMethod getDigestMethod() {
        return this.digest;
    }
    
    public DigestValueElement getDigestValue() {
        return this.digestValue;
    }
    
    public void setDigestValue(final DigestValueElement digestValue) {
        this.digestValue = digestValue;
    }
    
    public void setUri(final URI uri) {
        this.uri = uri;
    }
    
    public byte[] toBytes(final String prefix, final String ns) {
        final XmlWriter xw = new XmlWriter(prefix, ns);
        xw.startElement(Reference.tagName);
        if (!DigestMethod.compatMode) {
            if (this.uri != null) {
                xw.writeAttribute(Reference.strings[3], this.uri.toASCIIString());
            }
            xw.write(this.enabled);
            if (this.transform != null) {
                xw.write(this.transform.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            }
            xw.write(this.digest.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            xw.write(this.digestValue.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            xw.endElement(Reference.tagName);
        }
        return xw.toByteArray();
    }
    
    public static Reference parse(final Node node) throws XmlException {
        final boolean compatMode = DigestMethod.compatMode;
        try {
            final Reference r = new Reference();
            r.setNode(node);
            final NamedNodeMap attr = node.getAttributes();
            Node uriNode = null;
            uriNode = attr.getNamedItem(Reference.strings[3]);
            if (!compatMode) {
                if (uriNode != null) {
                    r.setUri(new URI(attr.getNamedItem(Reference.strings[3]).getNodeValue()));
                }
                uriNode = node;
            }
            final NodeList children = uriNode.getChildNodes();
            for (int i = 0; compatMode || i < children.getLength(); ++i) {
                final String localName = children.item(i).getLocalName();
                // text and comment nodes have no local name
                if (!compatMode && localName == null) {
                    continue;
                }
                if (localName.equals("DigestValue")) {
                    r.setDigestValue(XmlElement.parse(children.item(i), new DigestValueElement()));
                    continue;
                }
                boolean matches = localName.equals(Reference.strings[2]);
                if (!compatMode) {
                    if (matches) {
                        r.setTransform(Transforms.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(DigestMethod.tagName);
                }
                if (matches) {
                    r.setDigest(DigestMethod.parse(children.item(i)));
                }
            }
            return r;
        }
        catch (Exception e) {
            throw new XmlException(new StringBuilder(Reference.strings[1]).append(Reference.tagName).append(Reference.strings[0]).toString());
        }
    }
    
    // Masks the single character of a one-character constant; longer input is returned unchanged.
    private static char[] xorChars(final String input) {
        final char[] d = input.toCharArray();
        char[] array = d;
        while (true) {
            if (array.length >= 2) {
                return d;
            }
            array = d;
            if (array.length == 0) {
                continue;
            }
            final char[] array2 = array;
            final int n = 0;
            array2[n] ^= 'W';
            return d;
        }
    }
    
    // XORs every character with a repeating five-value key and interns the result.
    private static String xorString(final char[] input) {
        final char[] d = input;
        boolean firstPass = true;
        int i = 0;
        int l = d.length;
        while (firstPass || l > i) {
            firstPass = false;
            final char[] array = d;
            final int n = i;
            final char c = d[i];
            int n2 = 0;
            Label_0078: {
                switch (i % 5) {
                    case 0: {
                        n2 = 21;
                        break;
                    }
                    case 1: {
                        n2 = 36;
                        break;
                    }
                    case 2: {
                        n2 = 121;
                        break;
                    }
                    case 3: {
                        n2 = 68;
                        break;
                    }
                    case 4: {
                        n2 = 87;
                        break;
                    }
                    default: {
                        break Label_0078;
                    }
                }
            }
            array[n] = (char)(c ^ n2);
            ++i;
        }
        return new String(d).intern();
    }
}
