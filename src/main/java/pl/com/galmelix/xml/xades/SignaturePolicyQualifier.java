/*
 * Builds a XAdES DocumentationReferences element holding one DocumentationReference whose text is
 * the policy document's location.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:DocumentationReferences: where the policy document is (one DocumentationReference).
 */
public class SignaturePolicyQualifier extends XmlElement
{
    public SignaturePolicyQualifier() {
        super("DocumentationReferences", XADES);
    }

    /**
     * Each call builds a new DocumentationReference child and sets it under that tag.
     */
    public void setValue(final String location) {
        final XmlElement reference = new XmlElement("DocumentationReference", XADES);
        reference.setValue(location);
        this.set("DocumentationReference", reference);
    }
}
