/*
 * Reads one PostalAddress into plain strings: its language from xml:lang, the street, locality and
 * country from children requested with true, and the region and postal code from children
 * requested with false.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * PostalAddress of the trusted list, in one language (xml:lang).
 */
public class PostalAddress extends TslElement
{
    private String language;
    private String streetAddress;
    private String locality;
    private String region;
    private String postalCode;
    private String countryName;

    public String getLanguage() {
        return this.language;
    }

    public String getStreetAddress() {
        return this.streetAddress;
    }

    public String getLocality() {
        return this.locality;
    }

    /** StateOrProvince, or null. */
    public String getRegion() {
        return this.region;
    }

    /** PostalCode, or null. */
    public String getPostalCode() {
        return this.postalCode;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public static PostalAddress parse(final Node node) throws XmlException {
        final PostalAddress a = new PostalAddress();
        a.setNode(node);
        // The cast requires an Element node; DOM's getAttributeNS returns an empty string, not
        // null, when xml:lang is absent.
        a.language = ((Element) node).getAttributeNS("http://www.w3.org/XML/1998/namespace", "lang");
        a.streetAddress = text(node, "StreetAddress", true);
        a.locality = text(node, "Locality", true);
        // StateOrProvince and PostalCode are requested as optional, so these two fields may stay
        // null.
        a.region = text(node, "StateOrProvince", false);
        a.postalCode = text(node, "PostalCode", false);
        a.countryName = text(node, "CountryName", true);
        return a;
    }
}
