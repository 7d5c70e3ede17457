/*
 * Models xades:SignaturePolicyImplied, one of the two children that SignaturePolicyContainer can
 * set.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SignaturePolicyImplied.
 */
public class ImpliedPolicy extends XmlElement
{
    public ImpliedPolicy() {
        super("SignaturePolicyImplied", XADES);
    }

}
