package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * Qualifications extension of a service (namespace
 * http://uri.etsi.org/TrstSvc/SvcInfoExt/eSigDir-1999-93-EC-TrustedList/#); only its node is kept.
 */
public class Qualifications extends TslElement
{
    public static Qualifications parse(final Node node) {
        final Qualifications q = new Qualifications();
        q.setNode(node);
        return q;
    }
}
