/*
 * Exposes the Algorithm attribute of the ds:SignatureMethod element inside SignedInfo, created in
 * the DS namespace.
 */
package pl.com.galmelix.xml.signature;

import pl.com.galmelix.xml.XmlElement;

/**
 * ds:SignatureMethod of SignedInfo.
 */
public class SignatureMethod extends XmlElement
{
    public SignatureMethod() {
        super("SignatureMethod", DS);
    }

    public String getAlgorithm() {
        return this.getAttribute("Algorithm");
    }
}
