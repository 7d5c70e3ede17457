package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.types.EncodedCertValue;

/**
 * ServiceDigitalIdentity: the DigitalId entries of a trust service; the callers read its certificate.
 */
public class DigitalIdentity extends TslElement
{
    private EncodedCertValue certificate;

    /** The first DigitalId/X509Certificate, or null (an identity given only by subject name or key id). */
    public EncodedCertValue getCertificate() {
        return this.certificate;
    }

    public static DigitalIdentity parse(final Node node) throws XmlException {
        final DigitalIdentity d = new DigitalIdentity();
        d.setNode(node);
        for (final Node id : children(node, "DigitalId")) {
            if (d.certificate == null) {
                d.certificate = one(id, "X509Certificate", false, EncodedCertValue::parse);
            }
        }
        return d;
    }
}
