package pl.com.galmelix.crypto.library.helper;

import pl.com.galmelix.crypto.common.utils.CryptoUtils;
import pl.com.galmelix.crypto.provider.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;

/**
 * Password handler that supplies preset passwords without asking the user.
 */
public class InvisiblePasswordHandler implements IPasswordHandler {
	private char[] password = null;
	private char[] altPassword = null;
	private boolean sameAsFirst = false;
	KeyCertInfo cert = null;
	KeyCertInfo otherCert = null;
	private final static String messageKey = decode("/y.T:0j9\u0009?:r8D9:|");

	// Literals are stored XOR-masked with a repeating five-step key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 95;
				break;
			case 1:
				mask = 24;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 39;
				break;
			default:
				mask = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/** 
	 * Creates a new and invisible password handler.
	 * @param password password it should know. It is given for every key.
	 */
	public InvisiblePasswordHandler(char[] password) {
		this.password = password;
		this.altPassword = password;
		this.sameAsFirst = true;
	}

	/**
	 * Creates a new and invisible password handler.
	 * @param password password for the key matching the cert set with setCert
	 * @param altPassword password for all other keys
	 */
	public InvisiblePasswordHandler(char[] password, char[] altPassword) {
		this.password = password;
		this.altPassword = altPassword;
	}

	public void getPassword(KeyCertInfo kci, PasswordContainer pc,
			boolean wrongPassword) throws PasswordException {
		if (wrongPassword) {
			throw new PasswordException(MessageManager.getMessage(messageKey),  2001);
		}
		if (sameAsFirst || CryptoUtils.arraysEqual(cert.getCert(), kci.getCert())) {
			pc.setPasswordValidity(kci, password, 1);
		} else {
			pc.setPasswordValidity(kci, altPassword, 1);	
		}
	}
	/**
	 * @param cert the cert to set
	 */
	public void setCert(KeyCertInfo cert) {
		this.cert = cert;
	}

	/**
	 * @param cert the other cert to set
	 */
	public void setOtherCert(KeyCertInfo cert) {
		this.otherCert = cert;
	}
}
