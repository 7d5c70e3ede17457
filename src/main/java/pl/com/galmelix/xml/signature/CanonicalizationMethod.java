/*
 * Exposes the Algorithm attribute of the ds:CanonicalizationMethod element inside SignedInfo,
 * created in the DS namespace.
 */
package pl.com.galmelix.xml.signature;

import pl.com.galmelix.xml.XmlElement;

/**
 * ds:CanonicalizationMethod of SignedInfo.
 */
public class CanonicalizationMethod extends XmlElement
{
    public CanonicalizationMethod() {
        super("CanonicalizationMethod", DS);
    }

    public String getAlgorithm() {
        return this.getAttribute("Algorithm");
    }
}
