/*
 * Builds a trust service from its DOM node. parse keeps the node and reads the required
 * ServiceInformation child. It then reads each ServiceHistoryInstance inside ServiceHistory into
 * the history list with ServiceHistoryEntry.parse.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * TSPService: the current information of a trust service and its history.
 */
public class TrustService extends TslElement
{
    private ServiceInformation information;
    private ElementList<ServiceHistoryEntry> history;

    public ServiceInformation getInformation() {
        return this.information;
    }

    /** ServiceHistory (empty when absent). */
    public ElementList<ServiceHistoryEntry> getHistory() {
        return this.history;
    }

    public static TrustService parse(final Node node) throws XmlException {
        final TrustService s = new TrustService();
        s.setNode(node);
        // A missing ServiceInformation makes one(...) throw XmlException because required is true;
        // any ServiceInformation after the first is ignored.
        s.information = one(node, "ServiceInformation", true, ServiceInformation::parse);
        s.history = ElementList.parse(node, "ServiceHistory", "ServiceHistoryInstance", ServiceHistoryEntry::parse);
        return s;
    }
}
