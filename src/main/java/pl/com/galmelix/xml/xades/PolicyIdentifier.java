package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:Identifier of an object identifier, with its Qualifier (OIDAsURI/OIDAsURN) attribute.
 */
public class PolicyIdentifier extends XmlElement
{
    public PolicyIdentifier() {
        super("Identifier", XADES);
    }

    public void setQualifier(final String qualifier) {
        this.setAttribute("Qualifier", qualifier);
    }
}
