package pl.com.galmelix.crypto.envelope;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.signing.CodedException;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.crypto.common.utils.PadesContext;

/**
 * The PAdES verifier (not yet working: the PAdES issue fills it).
 */
public class PadesVerifier extends Pkcs7Verifier {

	public boolean verify(w signerInfo, String fragment, PadesContext document) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		throw new UnsupportedOperationException("not yet");
	}
}
