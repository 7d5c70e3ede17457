package pl.com.galmelix.xml.dsig;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import org.apache.xml.security.c14n.CanonicalizationException;

import pl.com.galmelix.crypto.library.CanonicalizationAlgorithm;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlUtils;

/**
 * ds:SignatureValue: the base64 value and its Id; getValue(indent, charset) and getText() give the
 * element's XML, which a XAdES-T time-stamp covers.
 */
public class SignatureValueElement extends XmlElement
{
    public SignatureValueElement() {
        super("SignatureValue", DS);
    }

    public byte[] getValue(final String indent, final String charset) {
        return this.write(indent, charset, null);
    }

    public byte[] getValueBytes() {
        return Base64.getMimeDecoder().decode(this.getValue());
    }

    /** The element's XML: canonical, from the document it was read from, or as written. */
    public String getText() throws UnsupportedEncodingException {
        try {
            return this.getNode() != null
                    ? new String(XmlUtils.canonicalize(CanonicalizationAlgorithm.C14N_OMMIT_COMMENTS, this.getNode()), "UTF-8")
                    : new String(this.getValue("", "UTF-8"), "UTF-8");
        }
        catch (CanonicalizationException e) {
            throw new IllegalStateException(e);
        }
    }
}
