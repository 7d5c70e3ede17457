package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * A list element of the trusted list: TrustServiceProviderList, TSPServices, ServiceHistory,
 * ServiceSupplyPoints, ServiceInformationExtensions. getItems() gives the items of any of them, getProviders(),
 * getServices(), getEntries() and getPoints() those of the list each names; an absent list element gives an empty list.
 */
public class ElementList<T> extends TslElement
{
    private ArrayList<T> items;

    public ArrayList<T> getItems() {
        return this.items;
    }

    public ArrayList<T> getProviders() {
        return this.items;
    }

    public ArrayList<T> getServices() {
        return this.items;
    }

    public ArrayList<T> getEntries() {
        return this.items;
    }

    public ArrayList<T> getPoints() {
        return this.items;
    }

    /** Reads the child list element named list of parent, with its items named item. */
    public static <T> ElementList<T> parse(final Node parent, final String list, final String item, final Parser<T> parser) throws XmlException {
        final ElementList<T> elementList = new ElementList<T>();
        final Node node = child(parent, list, false);
        elementList.setNode(node);
        elementList.items = node == null ? new ArrayList<T>() : all(node, item, parser);
        return elementList;
    }
}
