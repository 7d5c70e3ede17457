package pl.com.galmelix.xml.xades.timestamp;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.elements.Transforms;
import pl.com.galmelix.xml.signature.CanonicalizationMethod;
import pl.com.galmelix.xml.signature.CanonicalizationTransform;

/**
 * The data a XAdES 1.1.1/1.2.2 time-stamp covers: HashDataInfo (uri) with the ds:Transforms that make the stamped
 * input of it.
 */
public class ReferenceId extends XmlElement
{
    public ReferenceId() {
        super("HashDataInfo", XADES);
    }

    public void setValue(final String uri) {
        this.setAttribute("uri", uri);
    }

    /** The canonicalization of the data, as its one transform. */
    public void setTransforms(final CanonicalizationMethod method) {
        final CanonicalizationTransform transform = new CanonicalizationTransform();
        transform.setAlgorithm(method.getAlgorithm());
        final Transforms transforms = new Transforms();
        transforms.getList().add(transform);
        this.set("Transforms", transforms);
    }
}
