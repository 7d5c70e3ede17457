package pl.com.galmelix.xml.digest;

import java.io.File;
import java.net.URI;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import pl.com.galmelix.xml.XmlUtils;
import pl.com.galmelix.xml.dsig.ObjectElement;
import pl.com.galmelix.xml.elements.QualifyingProperties;
import pl.com.galmelix.xml.model.XmlSignature;
import pl.com.galmelix.xml.signature.Reference;
import pl.com.galmelix.xml.types.EncodedCertValue;

/**
 * Reads the signed data, the signer certificate and the XAdES properties of a ds:Signature: the data
 * reference is the first Reference that does not point at the SignedProperties.
 */
public class XmlSignatureReader {

	public static File getDataFile(XmlSignature signature) {
		return signature.hasExternalContent() ? new File(signature.getExternalContentPath()) : null;
	}

	/**
	 * The enveloped data of the ds:Object of that Id (or of the data reference; for URI="" the document that holds the
	 * signature), or null for detached data.
	 */
	public static byte[] getData(XmlSignature signature, String fragment) {
		// A given fragment takes precedence over the data reference.
		String uri = fragment != null ? "#" + fragment : getDataReference(signature).getURI().toString();
		// URI "" means the data is the whole document that holds the signature.
		if (uri.length() == 0 && signature.getNode() != null) {
			return XmlUtils.toBytes(signature.getNode().getOwnerDocument());
		}
		if (!uri.startsWith("#") || signature.getNode() == null) {
			return null;
		}
		org.w3c.dom.Node object = XmlUtils.findElementById(uri.substring(1), signature.getNode().getOwnerDocument());
		// The Object text is trimmed and MIME-decoded, which tolerates line breaks.
		return object == null ? null : Base64.getMimeDecoder().decode(object.getTextContent().trim());
	}

	public static byte[] getCertificate(XmlSignature signature) {
		// The first certificate of X509Data is taken as the signer's.
		return Base64.getMimeDecoder().decode(((EncodedCertValue) signature.getKeyInfo().getX509Data().getCertificates().get(0)).getText());
	}

	public static QualifyingProperties getQualifyingProperties(XmlSignature signature) throws NoSuchFieldException {
		for (Object o : signature.getObjects()) {
			if (((ObjectElement) o).getQualifyingProperties() != null) {
				return ((ObjectElement) o).getQualifyingProperties();
			}
		}
		throw new NoSuchFieldException("Podpis nie zawiera właściwości XAdES");
	}

	/** The references to other files than the signature: file name -> URI. */
	public static Map<String, URI> getAttachments(XmlSignature signature) {
		Map<String, URI> attachments = new HashMap<String, URI>();
		for (Object o : signature.getSignedInfo().getReferences()) {
			URI uri = ((Reference) o).getURI();
			// "" and fragment URIs stay inside the document. Of two files with the same name, the
			// later reference replaces the earlier.
			if (uri.toString().length() > 0 && !uri.toString().startsWith("#")) {
				attachments.put(new File(uri.getPath()).getName(), uri);
			}
		}
		return attachments;
	}

	public static boolean isDataInside(XmlSignature signature) {
		String uri = getDataReference(signature).getURI().toString();
		return uri.length() == 0 || uri.startsWith("#");
	}

	public static String getDataDescription(XmlSignature signature) {
		return getDataReference(signature).getURI().toString();
	}

	public static byte[] getDataHash(XmlSignature signature) {
		return Base64.getMimeDecoder().decode(getDataReference(signature).getDigestValue().getValue());
	}

	public static String getDataFileName(XmlSignature signature) {
		return new File(getDataReference(signature).getURI().getPath()).getName();
	}

	/**
	 * Signed stays null without XAdES properties, so the first reference is returned. Null is
	 * returned when every reference names the SignedProperties.
	 */
	private static Reference getDataReference(XmlSignature signature) {
		String signed = null;
		try {
			signed = "#" + getQualifyingProperties(signature).getSignedProperties().getId();
		}
		catch (NoSuchFieldException e) {
			// XMLDSig: every reference is data
		}
		for (Object o : signature.getSignedInfo().getReferences()) {
			if (!((Reference) o).getURI().toString().equals(signed)) {
				return (Reference) o;
			}
		}
		return null;
	}
}
