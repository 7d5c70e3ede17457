/*
 * Parses a trusted-list address: each PostalAddress under the PostalAddresses child is stored by
 * its language, and the ElectronicAddress is read as a MultilingualList, whose parse fails when it
 * holds no value.
 */
package pl.com.galmelix.xml.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * An address of the trusted list (SchemeOperatorAddress, TSPAddress): postal addresses by language
 * and the electronic address (URIs).
 */
public class Address extends TslElement
{
    /**
     * Keyed by xml:lang in document order; a later address with a language already used replaces
     * the earlier one, and addresses without xml:lang share one key.
     */
    private final Map<String, PostalAddress> postalAddresses = new LinkedHashMap<String, PostalAddress>();
    private MultilingualList electronicAddress;

    public Map<String, PostalAddress> getPostalAddresses() {
        return this.postalAddresses;
    }

    public MultilingualList getElectronicAddress() {
        return this.electronicAddress;
    }

    public static Address parse(final Node node) throws XmlException {
        final Address address = new Address();
        address.setNode(node);
        for (final PostalAddress p : all(child(node, "PostalAddresses", true), "PostalAddress", PostalAddress::parse)) {
            address.postalAddresses.put(p.getLanguage(), p);
        }
        address.electronicAddress = one(node, "ElectronicAddress", true, MultilingualList::parse);
        return address;
    }
}
