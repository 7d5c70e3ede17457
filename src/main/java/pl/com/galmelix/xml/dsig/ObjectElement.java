/*
 * Models the ds:Object element, whose stored children may include the XAdES QualifyingProperties
 * or enveloped data.
 */
package pl.com.galmelix.xml.dsig;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.elements.QualifyingProperties;

/**
 * ds:Object: holds the XAdES QualifyingProperties or enveloped data.
 */
public class ObjectElement extends XmlElement
{
    public ObjectElement() {
        super("Object", DS);
    }

    /**
     * Signers test this for null to pick out the Object that carries the XAdES properties.
     */
    public QualifyingProperties getQualifyingProperties() {
        return (QualifyingProperties) this.get("QualifyingProperties");
    }
}
