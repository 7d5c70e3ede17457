package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * ServiceHistoryInstance: an earlier state of a trust service, read like its ServiceInformation.
 */
public class ServiceHistoryEntry extends ServiceInformation
{
    public static ServiceHistoryEntry parse(final Node node) throws XmlException {
        return read(node, new ServiceHistoryEntry());
    }
}
