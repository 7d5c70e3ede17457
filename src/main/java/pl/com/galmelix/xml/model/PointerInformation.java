package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * OtherInformation of a pointer to another trusted list; of its kinds the callers read the MIME type
 * (additional-types namespace) and the scheme territory.
 */
public class PointerInformation extends TslElement
{
    private TextValue mimeType;
    private SchemeTerritory territory;

    /** MimeType, or null. */
    public TextValue getMimeType() {
        return this.mimeType;
    }

    /** SchemeTerritory, or null. */
    public SchemeTerritory getTerritory() {
        return this.territory;
    }

    public static PointerInformation parse(final Node node) throws XmlException {
        final PointerInformation i = new PointerInformation();
        i.setNode(node);
        i.mimeType = one(node, "MimeType", false, TextValue::parse);
        i.territory = one(node, "SchemeTerritory", false, SchemeTerritory::parse);
        return i;
    }
}
