package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * SchemeTerritory: the country code of a trusted list.
 */
public class SchemeTerritory extends TextValue
{
    public static SchemeTerritory parse(final Node node) {
        return read(node, new SchemeTerritory());
    }
}
