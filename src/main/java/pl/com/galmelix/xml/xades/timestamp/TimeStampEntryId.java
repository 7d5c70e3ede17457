package pl.com.galmelix.xml.xades.timestamp;

import pl.com.galmelix.xml.XmlElement;

/**
 * The data a time-stamp covers: xades:Include (URI); in XAdES 1.1.1/1.2.2 it is HashDataInfo (ReferenceId).
 */
public class TimeStampEntryId extends XmlElement
{
    public TimeStampEntryId() {
        super("Include", XADES);
    }

    public String getValue() {
        return this.getAttribute("URI");
    }

    public void setValue(final String uri) {
        this.setAttribute("URI", uri);
    }

    public void setUri(final java.net.URI uri) {
        this.setValue(uri.toString());
    }
}
