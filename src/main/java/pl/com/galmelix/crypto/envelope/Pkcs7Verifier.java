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
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter2;

/**
 * The PKCS#7/CMS verifier: checks each SignerInfo (digest, signature, signer certificate, time-stamp token)
 * and fills the VerifyingResultWrapper.
 */
public class Pkcs7Verifier extends VerifyingAdapter2 {

	public boolean verify(w signerInfo) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		return verify(signerInfo, null);
	}

	public boolean verify(w signerInfo, org.mozilla.jss.d.a.a certificate) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		throw new UnsupportedOperationException("not yet");
	}
}
