/*
 * Builds a trust service provider from its DOM node. parse keeps the node and reads the required
 * TSPInformation child with ProviderInformation.parse. It then reads each TSPService under
 * TSPServices with TrustService.parse.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * TrustServiceProvider: the provider's information and its services.
 */
public class ServiceProvider extends TslElement
{
    private ProviderInformation information;
    private ElementList<TrustService> serviceList;

    /** TSPInformation. */
    public ProviderInformation getInformation() {
        return this.information;
    }

    /** TSPServices. */
    public ElementList<TrustService> getServiceList() {
        return this.serviceList;
    }

    public static ServiceProvider parse(final Node node) throws XmlException {
        final ServiceProvider p = new ServiceProvider();
        p.setNode(node);
        // required is true, so child(...) throws XmlException when there is no TSPInformation
        // child; when there are several, only the first is read.
        p.information = one(node, "TSPInformation", true, ProviderInformation::parse);
        p.serviceList = ElementList.parse(node, "TSPServices", "TSPService", TrustService::parse);
        return p;
    }
}
