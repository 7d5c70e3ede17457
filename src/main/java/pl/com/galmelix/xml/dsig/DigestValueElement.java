package pl.com.galmelix.xml.dsig;

import pl.com.galmelix.xml.XmlElement;

/**
 * ds:DigestValue: base64 digest of a Reference or of a XAdES DigestAlgAndValue.
 */
public class DigestValueElement extends XmlElement
{
    public DigestValueElement() {
        super("DigestValue", DS);
    }
}
