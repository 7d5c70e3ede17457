/*
 * Builds signed certificate bytes for the key and certificate in a KeyCertInfo, and reads a token
 * index through a PKCS#11 provider. Both static methods register the password handler with
 * PasswordContainer before any provider call. createCmsSignature either lets the private provider
 * build the whole result, or rebuilds the to-be-signed structure, hashes it with SHA-256, signs an
 * encoding of that digest and assembles the output through CertificateSigner.
 */
package pl.com.galmelix.signing;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.mozilla.jss.asn1.nb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.d.a.a;
import org.mozilla.jss.d.c.l;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.pkcs11.Pkcs11TokenProvider;

public class CmsSigner {

	/**
	 * When originalBytes is false, the private provider's createSignedCertificate result is
	 * returned as is. PKCS#11, token, I/O and provider failures all surface as a new
	 * java.security.ProviderException with no message.
	 */
	public static byte[] createCmsSignature(KeyCertInfo keyCertInfo, boolean originalBytes, IPasswordHandler passwordHandler) throws PasswordException, ProviderException, java.security.ProviderException {

		PasswordContainer.getInstance(passwordHandler, true);
		try {
			a signedX509CertificateV3 = keyCertInfo.getCertDecoded();

			byte[] encodedCert = null;

			// The subject from the decoded certificate is passed to buildTbsCertificate.
			l subject = signedX509CertificateV3.d().g();

			// The provider is used only for hashing in the originalBytes branch.
			PublicProvider pp = new PublicProvider();

			if (!originalBytes) {
				return keyCertInfo.getPrivateProvider().createSignedCertificate(keyCertInfo);
			}

			else
			{
				// to be signed content
				org.mozilla.jss.a.a toBeSigned = CertificateSigner
						.buildTbsCertificate(signedX509CertificateV3.d().h(), subject);

				// SHA-256 hash of the encoded to-be-signed content
				ByteArrayOutputStream toBeSignedBytes = new ByteArrayOutputStream();
				toBeSigned.a(toBeSignedBytes);

				byte[] d = pp.hashMessage(toBeSignedBytes.toByteArray(), SupportedDigestAlgorithm.SHA256);

				// wrap the digest together with its algorithm identifier before signing
				ByteArrayOutputStream signedAttrs = new ByteArrayOutputStream();
				rb digest = new rb(d);
				org.mozilla.jss.d.c.b digestAlgid = new org.mozilla.jss.d.c.b(SupportedDigestAlgorithm.SHA256.getOID(), new nb());
				new org.mozilla.jss.c.g(digestAlgid,
						digest).a(signedAttrs);

				// The encoding written to signedAttrs, not the bare digest, is the input that gets
				// signed.
				byte[] signedBytesSignedAttrs = keyCertInfo.getPrivateProvider().sign(signedAttrs.toByteArray(), keyCertInfo);

				ByteArrayOutputStream signedCertOutputStream = new ByteArrayOutputStream();
				// The rebuilt to-be-signed structure is paired with the signature bytes and
				// encoded into the returned array.
				CertificateSigner.buildSignedCertificate(toBeSigned,
						signedBytesSignedAttrs).a(signedCertOutputStream);
				encodedCert = signedCertOutputStream.toByteArray();

				return encodedCert;
			}

		}
		catch (PKCS11Exception e) {
			throw new java.security.ProviderException();
		} catch (TokenException e) {
			throw new java.security.ProviderException();
		} catch (IOException e) {
			throw new java.security.ProviderException();
		} catch (java.security.ProviderException e) {
			throw new java.security.ProviderException();
		}
	}

	/**
	 * The index is whatever provider.unsupportedOperation returns. A PKCS11Exception is printed,
	 * then rethrown as java.security.ProviderException carrying its message.
	 */
	public static int getTokenIndex(KeyCertInfo keyCertInfo, IPasswordHandler passwordHandler) throws IOException, PasswordException, ProviderException {
		PasswordContainer.getInstance(passwordHandler, true);
		int tokenIndex = 0;
		try {
			Pkcs11TokenProvider provider = new Pkcs11TokenProvider();
			try {
				tokenIndex = provider.unsupportedOperation(keyCertInfo);
			} finally {
				// Runs in finally, so the provider is shut down whether or not the lookup throws.
				provider.shutdown();
			}
		} catch (PKCS11Exception e) {
			e.printStackTrace();
			throw new java.security.ProviderException(e.getMessage());
		}
		return tokenIndex;
	}

}
