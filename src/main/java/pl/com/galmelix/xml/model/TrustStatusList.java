package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * TrustServiceStatusList (ETSI TS 119 612, namespace http://uri.etsi.org/02231/v2#): a national trusted list
 * or the list of lists, with its scheme information and its trust service providers.
 */
public class TrustStatusList extends TslElement
{
    private SchemeInformation schemeInformation;
    private ElementList<ServiceProvider> providerList;

    public SchemeInformation getSchemeInformation() {
        return this.schemeInformation;
    }

    /** TrustServiceProviderList (empty in the list of lists). */
    public ElementList<ServiceProvider> getProviderList() {
        return this.providerList;
    }

    public static TrustStatusList parse(final Node node) throws XmlException {
        final TrustStatusList list = new TrustStatusList();
        list.setNode(node);
        list.schemeInformation = one(node, "SchemeInformation", true, SchemeInformation::parse);
        list.providerList = ElementList.parse(node, "TrustServiceProviderList", "TrustServiceProvider", ServiceProvider::parse);
        return list;
    }
}
