package pl.com.galmelix.xml.signature;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.elements.EncryptedKey;
import pl.com.galmelix.xml.elements.RetrievalMethod;
import pl.com.galmelix.xml.elements.X509Data;

public class KeyInfo extends XmlElementBase
{
    public static String tagName;
    static {
        KeyInfo.tagName = xorString(xorChars("[F\u0005H\u0013vL"));
    }
    
    private KeyValue keyValue;
    private RetrievalMethod retrievalMethod;
    private X509Data x509Data;
    private KeyName keyName;
    private EncryptedKey encryptedKey;
    private static final String[] strings = {
        xorString(xorChars("^J\u0019q\u000fqT\u0015e\u013f\u007fT\u0005!\u0018|F\u0011d\u0013d\u0003")), 
        xorString(xorChars("BF\u0008s\u0014uU\u001dm0uW\u0014n\u0019")), 
        xorString(xorChars("C")), 
        xorString(xorChars("[F\u0005W\u001c|V\u0019")), 
        xorString(xorChars("H\u0016L89qW\u001d")), 
        xorString(xorChars("UM\u001fs\u0004`W\u0019e6uZ"))
    };
    
    public KeyInfo() {
        this.keyValue = null;
        this.retrievalMethod = null;
        this.x509Data = null;
        this.keyName = null;
        this.encryptedKey = null;
    }
    
    public RetrievalMethod getRetrievalMethod() {
        return this.retrievalMethod;
    }
    
    public void setRetrievalMethod(final RetrievalMethod retrievalMethod) {
        this.retrievalMethod = retrievalMethod;
    }
    
    public KeyValue getKeyValue() {
        return this.keyValue;
    }
    
    public void setKeyValue(final KeyValue keyValue) {
        this.keyValue = keyValue;
    }
    
    public X509Data getX509Data() {
        return this.x509Data;
    }
    
    public void setX509Data(final X509Data x509Data) {
        this.x509Data = x509Data;
    }
    
    public EncryptedKey getEncryptedKey() {
        return this.encryptedKey;
    }
    
    public void setEncryptedKey(final EncryptedKey encryptedKey) {
        this.encryptedKey = encryptedKey;
    }
    
    public byte[] toBytes(final String prefix, final String ns) {
        final boolean compatMode = DigestMethod.compatMode;
        final XmlWriter xw = new XmlWriter(prefix, ns);
        xw.write(KeyInfo.tagName, this.enabled);
        if (this.keyValue != null) {
            xw.write(this.keyValue.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
        }
        if (this.retrievalMethod != null) {
            xw.write(this.retrievalMethod.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
        }
        if (this.x509Data != null) {
            xw.write(this.x509Data.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
        }
        if (!compatMode) {
            if (this.keyName != null) {
                xw.write(this.keyName.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            }
            if (this.encryptedKey != null) {
                xw.write(this.encryptedKey.toBytes(new StringBuilder(String.valueOf(prefix)).toString(), ns));
            }
            xw.endElement(KeyInfo.tagName);
        }
        final byte[] ret = xw.toByteArray();
        if (compatMode) {
            ++XmlElementBase.debugMode;
        }
        return ret;
    }
    
    public static KeyInfo parse(final Node node) throws XmlException {
        final boolean compatMode = DigestMethod.compatMode;
        try {
            final KeyInfo keyInfo = new KeyInfo();
            keyInfo.setNode(node);
            final NodeList children = node.getChildNodes();
            for (int i = 0; compatMode || i < children.getLength(); ++i) {
                final String localName = children.item(i).getLocalName();
                // text and comment nodes have no local name
                if (!compatMode && localName == null) {
                    continue;
                }
                boolean matches = localName.equals(KeyInfo.strings[3]);
                if (!compatMode) {
                    if (matches) {
                        keyInfo.setKeyValue(KeyValue.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(KeyInfo.strings[1]);
                }
                if (!compatMode) {
                    if (matches) {
                        keyInfo.setRetrievalMethod(RetrievalMethod.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(KeyInfo.strings[4]);
                }
                if (!compatMode) {
                    if (matches) {
                        keyInfo.setX509Data(X509Data.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(KeyName.tagName);
                }
                if (!compatMode) {
                    if (matches) {
                        keyInfo.setKeyName(KeyName.parse(children.item(i)));
                        continue;
                    }
                    matches = children.item(i).getLocalName().equals(KeyInfo.strings[5]);
                }
                if (matches) {
                    keyInfo.setEncryptedKey(EncryptedKey.parse(children.item(i)));
                }
            }
            return keyInfo;
        }
        catch (Exception e) {
            throw new XmlException(new StringBuilder(KeyInfo.strings[0]).append(KeyInfo.tagName).append(KeyInfo.strings[2]).toString());
        }
    }
    
    public KeyName getKeyName() {
        return this.keyName;
    }
    
    public void setKeyName(final KeyName keyName) {
        this.keyName = keyName;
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
            array2[n] ^= '}';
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
                        n2 = 16;
                        break;
                    }
                    case 1: {
                        n2 = 35;
                        break;
                    }
                    case 2: {
                        n2 = 124;
                        break;
                    }
                    case 3: {
                        n2 = 1;
                        break;
                    }
                    case 4: {
                        n2 = 125;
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
