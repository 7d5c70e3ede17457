package pl.com.galmelix.crypto.envelope;

import pl.com.galmelix.codec.PayloadRecord;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The ELS signer: an attached PKCS#7 whose content, of the ELS content type, is the DER of the student ID
 * record (codec.PayloadRecord), so that CertificateUtils.getContentBytes and the codec read it back.
 */
public class ElsSigner extends Pkcs7Signer {

	public ElsSigner() {
		// The content type is set before any signing, so the eContentType and the content-type
		// signed attribute both carry the ELS type.
		contentType = org.mozilla.jss.c.c.ELS;
	}

	/** Signs source, the DER of an ELS record, as the attached content. */
	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		// Always attached, whatever isDataAttach says, so the record can be read back from the
		// signature.
		super.sign(source, target, properties, true);
	}

	public byte[] signRecord(PayloadRecord record, SigningProperties properties) throws Exception {
		TransportSink target = new TransportSink();
		// The record is DER-encoded and signed as is. The returned bytes are the whole
		// ContentInfo.
		sign(new TransportResource(org.mozilla.jss.asn1.i.a(record)), target, properties);
		return target.getBytes();
	}
}
