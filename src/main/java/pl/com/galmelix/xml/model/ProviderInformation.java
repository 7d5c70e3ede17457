/*
 * Reads a provider's TSPInformation: its name and information URIs as MultilingualLists and its
 * address through Address.parse, with each child requested with the true flag.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * TSPInformation: name, address and information URIs of a trust service provider.
 */
public class ProviderInformation extends TslElement
{
    private MultilingualList name;
    private Address address;
    private MultilingualList informationUri;

    /** TSPName. */
    public MultilingualList getName() {
        return this.name;
    }

    /** TSPAddress. */
    public Address getAddress() {
        return this.address;
    }

    /** TSPInformationURI. */
    public MultilingualList getInformationUri() {
        return this.informationUri;
    }

    /**
     * MultilingualList.parse throws XmlException when TSPName or TSPInformationURI has no child
     * values, and Address.parse adds the same check for its ElectronicAddress.
     */
    public static ProviderInformation parse(final Node node) throws XmlException {
        final ProviderInformation i = new ProviderInformation();
        i.setNode(node);
        i.name = one(node, "TSPName", true, MultilingualList::parse);
        i.address = one(node, "TSPAddress", true, Address::parse);
        i.informationUri = one(node, "TSPInformationURI", true, MultilingualList::parse);
        return i;
    }
}
