package pl.com.galmelix.xml.signature;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.elements.TransformBody;
import pl.com.galmelix.xml.elements.TransformParameters;

public class Transform extends XmlElementBase
{
    public static String tagName;
    static {
        Transform.tagName = xorString(xorChars("Mi-3\u0004\u007ft>0"));
    }
    
    private String algorithm;
    private TransformParameters parameters;
    private TransformBody body;
    private static final String[] strings = {
        xorString(xorChars("Xw+2\u0005po$0")), 
        xorString(xorChars("AK-)\u001f")), 
        xorString(xorChars("@")), 
        xorString(xorChars("Wr)-\u0005xl%9\u0135vl5}\u0012u~!8\u0019m;")), 
        xorString(xorChars("Pu/1\u0002jr:89xv).\u0007xx)."))
    };
    
    public Transform() {
        this.algorithm = null;
        this.parameters = null;
        this.body = null;
    }
    
    public TransformBody getBody() {
        return this.body;
    }
    
    public void setBody(final TransformBody value) {
        this.body = value;
    }
    
    public String getAlgorithm() {
        return this.algorithm;
    }
    
    public void setAlgorithm(final String algorithm) {
        this.algorithm = algorithm;
    }
    
    public TransformParameters getParameters() {
        return this.parameters;
    }
    
    public void setParameters(final TransformParameters parameters) {
        this.parameters = parameters;
    }
    
    public byte[] toBytes(final String prefix, final String ns) {
        final boolean compatMode = DigestMethod.compatMode;
        final XmlWriter xw = new XmlWriter(prefix, ns);
        xw.startElement(Transform.tagName);
        Label_0110: {
            if (compatMode) {
                break Label_0110;
            }
            if (this.algorithm != null) {
                xw.writeAttribute(Transform.strings[0], this.algorithm);
            }
            xw.write(this.enabled);
            if (this.parameters != null) {
                xw.write(this.parameters.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            }
            if (compatMode) {
                return xw.toByteArray();
            }
        }
        if (this.body != null) {
            xw.write(this.body.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
        }
        xw.endElement(Transform.tagName);
        return xw.toByteArray();
    }
    
    public static Transform parse(final Node node) throws XmlException {
        final boolean compatMode = DigestMethod.compatMode;
        try {
            final Transform transform = new Transform();
            transform.setNode(node);
            final NamedNodeMap attr = node.getAttributes();
            Node algorithmNode = null;
            algorithmNode = attr.getNamedItem(Transform.strings[0]);
            if (!compatMode) {
                if (algorithmNode != null) {
                    transform.setAlgorithm(attr.getNamedItem(Transform.strings[0]).getNodeValue());
                }
                algorithmNode = node;
            }
            final NodeList children = algorithmNode.getChildNodes();
            for (int i = 0; compatMode || i < children.getLength(); ++i) {
                final String localName = children.item(i).getLocalName();
                // text and comment nodes have no local name
                if (!compatMode && localName == null) {
                    continue;
                }
                boolean matches = localName.equals(Transform.strings[1]);
                if (!compatMode) {
                    if (matches) {
                        transform.setParameters(TransformParameters.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(Transform.strings[4]);
                }
                if (matches) {
                    transform.setBody(TransformBody.parse(children.item(i)));
                }
            }
            return transform;
        }
        catch (Exception e) {
            throw new XmlException(new StringBuilder(Transform.strings[3]).append(Transform.tagName).append(Transform.strings[2]).toString());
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
            array2[n] ^= 'w';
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
                        n2 = 25;
                        break;
                    }
                    case 1: {
                        n2 = 27;
                        break;
                    }
                    case 2: {
                        n2 = 76;
                        break;
                    }
                    case 3: {
                        n2 = 93;
                        break;
                    }
                    case 4: {
                        n2 = 119;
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
