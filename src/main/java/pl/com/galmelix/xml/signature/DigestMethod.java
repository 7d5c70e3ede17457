package pl.com.galmelix.xml.signature;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlException;

/**
 * ds:DigestMethod; getValue() is its Algorithm, as LocalStore reads it.
 */
public class DigestMethod extends XmlElement
{
    public DigestMethod() {
        super("DigestMethod", DS);
    }

    // opaque flag that the element classes read; false on the normal path
    public static boolean compatMode;
    public static String tagName = "DigestMethod";

    public String getAlgorithm() {
        return this.getAttribute("Algorithm");
    }

    public void setAlgorithm(final String algorithm) {
        this.setAttribute("Algorithm", algorithm);
    }

    public String getValue() {
        return this.getAlgorithm();
    }

    public static DigestMethod parse(final Node node) throws XmlException {
        return parse(node, new DigestMethod());
    }
}
