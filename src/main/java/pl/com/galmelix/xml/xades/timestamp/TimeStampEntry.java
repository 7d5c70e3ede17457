/*
 * Builds a XAdES time-stamp element, SignatureTimeStamp unless another tag is given, that holds
 * the covered data and the token. Storing the token through setValue also places the token's
 * canonicalization, either into a ReferenceId already under HashDataInfo or else as a
 * CanonicalizationMethod child. A HashDataInfo must therefore be present before the token is set
 * if it is to receive the canonicalization.
 */
package pl.com.galmelix.xml.xades.timestamp;

import pl.com.galmelix.xml.XmlElement;

import pl.com.galmelix.xml.xades.TimeStampValue;

/**
 * A XAdES time-stamp (SignatureTimeStamp, ArchiveTimeStamp, ...): the data it covers and the token;
 * in XAdES 1.1.1/1.2.2 the data is named by HashDataInfo (ReferenceId) with the transforms of the token's value.
 */
public class TimeStampEntry extends XmlElement
{
    public TimeStampEntry() {
        this("SignatureTimeStamp");
    }

    /** A time-stamp of another kind (ArchiveTimeStamp, ...). */
    public TimeStampEntry(final String tag) {
        super(tag, XADES);
    }

    public void setId(final TimeStampEntryId id) {
        this.set(id.getTag(), id);
    }

    public void setUris(final java.util.ArrayList<TimeStampEntryId> uris) {
        this.setList("Include", uris);
    }

    /**
     * A token is routed through setValue; anything else is appended to the list under its own tag,
     * so it must be an XmlElement.
     */
    public void addElement(final Object element) {
        if (element instanceof TimeStampValue) {
            this.setValue((TimeStampValue) element);
        }
        else {
            this.list(((XmlElement) element).getTag()).add(element);
        }
    }

    public void setValue(final TimeStampValue value) {
        this.set("EncapsulatedTimeStamp", value);
        // A null token, or one without a method, adds no canonicalization; a ReferenceId gets the
        // method as its only transform.
        if (value != null && value.getTransforms() != null && this.get("HashDataInfo") instanceof ReferenceId) {
            ((ReferenceId) this.get("HashDataInfo")).setTransforms(value.getTransforms());
        }
        else if (value != null && value.getTransforms() != null) {
            this.set("CanonicalizationMethod", value.getTransforms());
        }
    }

    public void setKeyInfo(final TimeStampValue value) {
        this.setValue(value);
    }

    public TimeStampValue getEncapsulatedTimeStamp() {
        return (TimeStampValue) this.get("EncapsulatedTimeStamp");
    }

    /**
     * Only the token is required here.
     */
    protected String[] required() {
        return new String[] { "EncapsulatedTimeStamp" };
    }

    protected String[] order() {
        return new String[] { "Include", "HashDataInfo", "CanonicalizationMethod", "EncapsulatedTimeStamp" };
    }
}
