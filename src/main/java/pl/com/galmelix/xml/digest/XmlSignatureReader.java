package pl.com.galmelix.xml.digest;

import java.io.File;
import java.net.URI;
import java.util.Map;

import pl.com.galmelix.xml.elements.StoreConfig;
import pl.com.galmelix.xml.model.XmlSignature;

/**
 * Reads the signed data, the signer certificate and the XAdES properties of a ds:Signature
 * (not yet working: the XAdES issue fills it).
 */
public class XmlSignatureReader {

	public static File getDataFile(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] getData(XmlSignature signature, String fragment) {
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] getCertificate(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static StoreConfig getStoreConfig(XmlSignature signature) throws NoSuchFieldException {
		throw new UnsupportedOperationException("not yet");
	}

	public static Map<String, URI> getAttachments(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static boolean isDataInside(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String getDataDescription(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static byte[] getDataHash(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}

	public static String getDataFileName(XmlSignature signature) {
		throw new UnsupportedOperationException("not yet");
	}
}
