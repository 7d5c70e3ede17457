package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * OtherTSLPointer: the location of another trusted list and what is known of it (territory, MIME type).
 */
public class ListPointer extends TslElement
{
    private String location;
    private ArrayList<PointerInformation> additionalInformation;

    /** TSLLocation. */
    public String getLocation() {
        return this.location;
    }

    /** AdditionalInformation/OtherInformation (empty when absent). */
    public ArrayList<PointerInformation> getAdditionalInformation() {
        return this.additionalInformation;
    }

    public static ListPointer parse(final Node node) throws XmlException {
        final ListPointer p = new ListPointer();
        p.setNode(node);
        p.location = text(node, "TSLLocation", true);
        p.additionalInformation = ElementList.parse(node, "AdditionalInformation", "OtherInformation", PointerInformation::parse).getItems();
        return p;
    }
}
