package pl.com.galmelix.xml.signature;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.util.StringUtils;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;

public class Manifest extends XmlElementBase
{
    public static String tagName;
    static {
        Manifest.tagName = xorString(xorChars("m\u0000@\u001d+E\u0012Z"));
    }
    
    private ArrayList objects;
    private ArrayList references;
    private static final String[] strings = {
        xorString(xorChars("\u001c^V\u0019!\u0000\u0017K\u0006>I\u000e@Io\u0011O\u001eVmE\u000fM\u001b)I\u000fIIo")), 
        xorString(xorChars("\u0002^\u0010")), 
        xorString(xorChars("n\u0008K\u0004?A\u0016G\u0010\u010fO\u0016WT(L\u0004C\u0011#TA")), 
        xorString(xorChars("C"))
    };
    
    public Manifest() {
        this.objects = new ArrayList();
        this.references = new ArrayList();
    }
    
    public ArrayList getReferences() {
        return this.references;
    }
    
    public KeyInfo[] getReferenceArray() {
        final KeyInfo[] keyInfoArray = new KeyInfo[this.references.size()];
        return (KeyInfo[]) this.references.toArray(keyInfoArray);
    }
    
    public void setReferences(final ArrayList references) {
        this.references = references;
    }
    
    public ArrayList getObjects() {
        return this.objects;
    }
    
    public Transform[] getObjectArray() {
        final Transform[] transformArray = new Transform[this.objects.size()];
        return (Transform[]) this.objects.toArray(transformArray);
    }
    
    public void setObjects(final ArrayList objects) {
        this.objects = objects;
    }
    
    public byte[] toBytes(final String prefix, final String ns) {
        final boolean compatMode = DigestMethod.compatMode;
        final XmlWriter xw = new XmlWriter(prefix, ns);
        xw.writeAttribute(StringUtils.qualify(Manifest.strings[0], Manifest.strings[1], ns), true);
        xw.write(Manifest.tagName, this.enabled);
        boolean firstPass = true;
        int i = 0;
        while (true) {
            // in compat mode the first object is written without a bounds check and the loop never ends
            if (!compatMode || !firstPass) {
                if (i >= this.getObjectArray().length) {
                    i = 0;
                    if (!compatMode) {
                        break;
                    }
                    ++i;
                    continue;
                }
            }
            firstPass = false;
            xw.write(this.getObjectArray()[i].toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            ++i;
        }
        firstPass = true;
        i = 0;
        while (true) {
            if (compatMode || !firstPass || i >= this.getReferenceArray().length) {
                if (compatMode || this.getReferenceArray().length <= i) {
                    break;
                }
            }
            firstPass = false;
            xw.write(this.getReferenceArray()[i].toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            ++i;
        }
        xw.endElement(Manifest.tagName);
        return xw.toByteArray();
    }
    
    public static Manifest parse(final Node node) throws XmlException {
        final boolean compatMode = DigestMethod.compatMode;
        try {
            final Manifest manifest = new Manifest();
            manifest.setNode(node);
            final NodeList children = node.getChildNodes();
            for (int i = 0; compatMode || i < children.getLength(); ++i) {
                final String localName = children.item(i).getLocalName();
                // text and comment nodes have no local name
                if (!compatMode && localName == null) {
                    continue;
                }
                boolean matches = localName.equals(KeyInfo.tagName);
                if (!compatMode) {
                    if (matches) {
                        final KeyInfo reference = KeyInfo.parse(children.item(i));
                        manifest.getReferences().add(reference);
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(Transform.tagName);
                }
                if (matches) {
                    final Transform o = Transform.parse(children.item(i));
                    manifest.getObjects().add(o);
                }
            }
            return manifest;
        }
        catch (Exception e) {
            throw new XmlException(new StringBuilder(Manifest.strings[2]).append(Manifest.tagName).append(Manifest.strings[3]).toString());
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
            array2[n] ^= 'M';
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
                        n2 = 32;
                        break;
                    }
                    case 1: {
                        n2 = 97;
                        break;
                    }
                    case 2: {
                        n2 = 46;
                        break;
                    }
                    case 3: {
                        n2 = 116;
                        break;
                    }
                    case 4: {
                        n2 = 77;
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
