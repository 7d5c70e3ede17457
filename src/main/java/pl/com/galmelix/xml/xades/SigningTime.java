/*
 * Declares the XAdES SigningTime element; it adds no members beyond its constructor.
 */
package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.XmlElement;

/**
 * xades:SigningTime.
 */
public class SigningTime extends XmlElement
{
    public SigningTime() {
        super("SigningTime", XADES);
    }

}
