/*
 * Wraps a ds:Signature element and answers questions about it by walking its ds:Object children.
 * It reports the XAdES index and level that their QualifyingProperties show, whether an Object's
 * text is a placeholder for externally stored content, and which commitment type is declared. The
 * accessors cast named children fetched through the XmlElement base. required and order name
 * SignedInfo and SignatureValue as mandatory and fix the sequence SignedInfo, SignatureValue,
 * KeyInfo, Object.
 */
package pl.com.galmelix.xml.model;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.SignatureFile;
import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.dsig.SignatureValueElement;
import pl.com.galmelix.xml.signature.KeyInfo;
import pl.com.galmelix.xml.signature.SignedInfo;
import pl.com.galmelix.xml.xades.UnsignedSignatureProperties;

/**
 * ds:Signature: SignedInfo, SignatureValue, KeyInfo and the ds:Objects.
 */
public class XmlSignature extends XmlElement
{
    public XmlSignature() {
        super("Signature", DS);
    }

    /**
     * Casts whatever child is stored under this name, so a child of another class there fails with
     * ClassCastException.
     */
    public SignedInfo getSignedInfo() {
        return (SignedInfo) this.get("SignedInfo");
    }

    public SignatureValueElement getSignatureValue() {
        return (SignatureValueElement) this.get("SignatureValue");
    }

    public SignatureValueElement getContent() {
        return this.getSignatureValue();
    }

    public void setSignatureValue(final SignatureValueElement value) {
        this.set("SignatureValue", value);
    }

    public KeyInfo getKeyInfo() {
        return (KeyInfo) this.get("KeyInfo");
    }

    public void setKeyInfo(final KeyInfo value) {
        this.set("KeyInfo", value);
    }

    /**
     * This is a raw list; the methods below cast each entry to ObjectElement or XmlElement.
     */
    public ArrayList getObjects() {
        return this.list("Object");
    }

    public Node getSignatureElement() {
        return this.getNode();
    }

    /** True for the signature inside a xades:CounterSignature. */
    public boolean getCounterSignature() {
        // Gives false when there is no node or no parent; only the parent's local name is
        // compared, not its namespace.
        return this.getNode() != null && this.getNode().getParentNode() != null
                && "CounterSignature".equals(this.getNode().getParentNode().getLocalName());
    }

    /** 1 when the QualifyingProperties are of XAdES 1.1.1/1.2.2, else 0. */
    public int getIndex() {
        // Only the first Object that carries QualifyingProperties decides, and later Objects are
        // not read; when no Object carries them, the result is 0.
        for (final Object o : this.getObjects()) {
            if (((ObjectElement) o).getQualifyingProperties() != null) {
                return ((ObjectElement) o).getQualifyingProperties().getIndex();
            }
        }
        return 0;
    }

    /** The file that holds the signed content XmlTransformer took out of a ds:Object, or null. */
    public String getExternalContentPath() {
        // The first Object whose text SignatureFile treats as a placeholder yields the file path;
        // with none the result is null. hasExternalContent, usesTempFile and getTempFileName all
        // rest on this result.
        for (final Object o : this.getObjects()) {
            final String text = ((XmlElement) o).getValue();
            if (SignatureFile.isPlaceholder(text)) {
                return new SignatureFile(text).getFile().getPath();
            }
        }
        return null;
    }

    public boolean hasExternalContent() {
        return this.getExternalContentPath() != null;
    }

    public boolean usesTempFile() {
        return this.hasExternalContent();
    }

    public String getTempFileName() {
        return this.getExternalContentPath();
    }

    public String toXmlString(final String indent, final String encoding) throws UnsupportedEncodingException {
        // The bytes from write are decoded with the same encoding name, so an unknown name raises
        // UnsupportedEncodingException here.
        return new String(this.write(indent, encoding, null), encoding);
    }

    protected String[] required() {
        return new String[] { "SignedInfo", "SignatureValue" };
    }

    protected String[] order() {
        return new String[] { "SignedInfo", "SignatureValue", "KeyInfo", "Object" };
    }

    /** The XAdES level its unsigned signature properties reach. */
    public pl.com.galmelix.crypto.library.SignatureType getSignatureType() {
        // The first Object that has unsigned signature properties decides; Objects without them
        // are skipped. When no Object has them, the result is XAdES_BES.
        for (final Object o : this.getObjects()) {
            final ObjectElement object = (ObjectElement) o;
            final UnsignedSignatureProperties unsigned = object.getQualifyingProperties() == null || object.getQualifyingProperties().getUnsignedProperties() == null
                    ? null : object.getQualifyingProperties().getUnsignedProperties().getUnsignedSignatureProperties();
            if (unsigned != null) {
                // Levels are tested from the highest down. For example, with
                // CompleteCertificateRefs and one SignatureTimeStamp the result is XAdES_C,
                // because C is tested before T.
                return !unsigned.getArchiveTimeStamps().isEmpty() ? pl.com.galmelix.crypto.library.SignatureType.XAdES_A
                        : unsigned.getCompleteCertificateRefs() != null ? pl.com.galmelix.crypto.library.SignatureType.XAdES_C
                        : !unsigned.getSignatureTimeStamps().isEmpty() ? pl.com.galmelix.crypto.library.SignatureType.XAdES_T
                        : pl.com.galmelix.crypto.library.SignatureType.XAdES_BES;
            }
        }
        return pl.com.galmelix.crypto.library.SignatureType.XAdES_BES;
    }

    /** The xades:CommitmentTypeIndication's commitment, by the OID of its CommitmentTypeId's Identifier; NOT_SET when there is none. */
    public pl.com.galmelix.crypto.library.CommitmentType getCommitmentType() {
        // The "*" namespace makes the search cover every descendant in any namespace, and the
        // first match in document order is used. The result is NOT_SET when there is no node, no
        // CommitmentTypeId, or no Identifier under it.
        final org.w3c.dom.NodeList commitmentTypeIds = this.getNode() == null ? null
                : ((org.w3c.dom.Element) this.getNode()).getElementsByTagNameNS("*", "CommitmentTypeId");
        // When the first list is null or empty it is passed on unchanged as id, and the next check
        // then turns it into NOT_SET.
        final org.w3c.dom.NodeList id = commitmentTypeIds == null || commitmentTypeIds.getLength() == 0 ? commitmentTypeIds
                : ((org.w3c.dom.Element) commitmentTypeIds.item(0)).getElementsByTagNameNS("*", "Identifier");
        return id == null || id.getLength() == 0 ? pl.com.galmelix.crypto.library.CommitmentType.NOT_SET
                : pl.com.galmelix.crypto.library.CommitmentType.fromIdentifier(id.item(0).getTextContent().trim());
    }
}
