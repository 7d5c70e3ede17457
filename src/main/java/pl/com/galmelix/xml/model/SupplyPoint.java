package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * ServiceSupplyPoint: a URI where a trust service is offered.
 */
public class SupplyPoint extends TextValue
{
    public static SupplyPoint parse(final Node node) {
        return read(node, new SupplyPoint());
    }
}
