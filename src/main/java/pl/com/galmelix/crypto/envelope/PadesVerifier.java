package pl.com.galmelix.crypto.envelope;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.common.utils.CryptoException;
import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.signing.CodedException;
import pl.com.galmelix.signing.CodedStatusException;
import pl.com.galmelix.transport.TransportException;
import pl.com.galmelix.crypto.common.utils.PadesContext;

/**
 * The PAdES verifier: checks a PDF signature's CMS as a detached PKCS#7 over the bytes that its field's
 * /ByteRange covers.
 */
public class PadesVerifier extends Pkcs7Verifier {

	/** fragment: the field name or index that picked signerInfo; its field is found by the signature value. */
	public boolean verify(w signerInfo, String fragment, PadesContext document) throws PasswordException, ProviderException, IOException,
			InvalidBERException, NoSuchFieldException, URISyntaxException, TransportException,
			CodedStatusException, CodedException, CryptoException, NoSuchAlgorithmException {
		for (String name : document.getSignatureNames()) {
			w[] signers = SignatureHelper.parseSignedData(document.getSignatureContents(name));
			if (signers.length == 1 && CryptoUtils.arraysEqual(signers[0].i(), signerInfo.i())) {
				properties.setSignedDataBuffer(document.getSignedContent(name));
			}
		}
		return verify(signerInfo);
	}
}
