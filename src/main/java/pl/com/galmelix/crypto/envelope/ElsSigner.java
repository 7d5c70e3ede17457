package pl.com.galmelix.crypto.envelope;

import pl.com.galmelix.codec.PayloadRecord;
import pl.com.galmelix.crypto.library.adapters.SigningAdapter2;
import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.transport.TransportSink;

/**
 * The ELS record signer (not yet working: its issue fills it).
 */
public class ElsSigner extends SigningAdapter2 {

	public void sign(TransportResource source, TransportSink target, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] signRecord(PayloadRecord record, SigningProperties properties) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
