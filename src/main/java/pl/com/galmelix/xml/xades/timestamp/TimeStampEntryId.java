package pl.com.galmelix.xml.xades.timestamp;

import pl.com.galmelix.xml.XmlElement;

/**
 * The data a time-stamp covers: xades:Include (URI) or, in XAdES 1.1.1/1.2.2, HashDataInfo (uri)
 * (also named elements.signature.ReferenceId, elements.UriReference).
 */
public class TimeStampEntryId extends XmlElement
{
    public TimeStampEntryId() {
        super("Include", XADES);
    }

    private String uriName() {
        return "HashDataInfo".equals(this.getTag()) ? "uri" : "URI";
    }

    public String getValue() {
        return this.getAttribute(this.uriName());
    }

    public void setValue(final String uri) {
        this.setAttribute(this.uriName(), uri);
    }

    public void setUri(final java.net.URI uri) {
        this.setValue(uri.toString());
    }
}
