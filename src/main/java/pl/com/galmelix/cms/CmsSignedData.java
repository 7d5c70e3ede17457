package pl.com.galmelix.cms;

/**
 * An S/MIME signed message (multipart/signed or application/pkcs7-mime): the CMS signature, the signed
 * part, its file name (not yet working: the S/MIME issue fills it).
 */
public class CmsSignedData {

	public CmsSignedData(byte[] message) throws CmsException {
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getSignatureBuffer() {
		throw new UnsupportedOperationException("not yet");
	}

	public String getDataFileName() {
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getExportedData() {
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getHashedData() {
		throw new UnsupportedOperationException("not yet");
	}
}
