package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * A non-empty list of texts or URIs, each in its language (xml:lang): SchemeOperatorName, SchemeName,
 * SchemeInformationURI, TSPName, ServiceName, ElectronicAddress, DistributionPoints, ...
 */
public class MultilingualList extends TslElement
{
    private final Map<String, String> texts = new LinkedHashMap<String, String>();
    private final ArrayList<String> uris = new ArrayList<String>();

    /** The texts by language. */
    public Map<String, String> getTexts() {
        return this.texts;
    }

    /** The texts in document order. */
    public ArrayList<String> getUris() {
        return this.uris;
    }

    public static MultilingualList parse(final Node node) throws XmlException {
        final MultilingualList list = new MultilingualList();
        list.setNode(node);
        for (final Node n : children(node, null)) {
            final String text = n.getTextContent().trim();
            list.texts.put(((Element) n).getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang"), text);
            list.uris.add(text);
        }
        if (list.uris.isEmpty()) {
            throw new XmlException("Element " + node.getLocalName() + " nie zawiera żadnej wartości");
        }
        return list;
    }
}
