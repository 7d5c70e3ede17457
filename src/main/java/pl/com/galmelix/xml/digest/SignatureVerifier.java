package pl.com.galmelix.xml.digest;

import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter2;
import pl.com.galmelix.xml.model.XmlSignature;

/**
 * The XAdES/XMLDSig verifier (not yet working: the XAdES issue fills it).
 */
public class SignatureVerifier extends VerifyingAdapter2 {

	public boolean verifyXadesSignature(XmlSignature signature) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}
}
