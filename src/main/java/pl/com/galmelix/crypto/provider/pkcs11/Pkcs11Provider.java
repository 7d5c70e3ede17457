package pl.com.galmelix.crypto.provider.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE;
import iaik.pkcs.pkcs11.wrapper.CK_MECHANISM;
import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.interfaces.KeyProvider;

public class Pkcs11Provider implements KeyProvider {
	private static final String PROVIDER_NAME = decodeString(xorChars("N,:X\u0008/\u0017+DOw#<Y"));

	private String modulePath = messages[12];

	public PKCS11 pkcs11 = null;

	long objectHandle = -1;

	ArrayList keyCertInfos = null;

	private static final String[] messages = {
		decodeString( xorChars("\\58@\u0019u&+_@>=yH\\l3 MPu&-NT>0yHCg37BRk") ),
		decodeString( xorChars("D&4RR\u007f)0N\u0019s(=^\u017bkg\u0009`zMdh\u001a\u0003>") ),
		decodeString( xorChars("\\\u0105\u015cO\u0019q#:Q@j2yH\\l3 MPu&-^\u0003>") ),
		decodeString( xorChars("P.<\u000bLz&\u011bD\u0019m.\u0140\u000bNg4#^R\u007f\u0140yD[w\"2_\u00caig7J\u0019u&+HP{") ),
		decodeString( xorChars("Q7<YX}-8\u000bWw\"6IJ\u015c2>BN\u007f)8") ),
		decodeString( xorChars("P.<\u000bTq\u013b7J\u0019d&\u011bJ]q08\u012c\u0019|.;GPq3<@P>\u0017\u0012hj=vh\u000bN>4 XM{*0N\u0019") ),
		decodeString( xorChars("q4wEXs\"") ),
		decodeString( xorChars("$g") ),
		decodeString( xorChars("I\u000e\u0017") ),
		decodeString( xorChars("\\58@\u0019}= _Ww,8\u000bC>,8YM\u011b") ),
		decodeString( xorChars("\\58@\u0019p24NKkg*NKg-7N^qg2JKj>") ),
		decodeString( xorChars("\\58@\u0019q70XL>,8YMg") ),
		decodeString( xorChars("12*Y\u0016r.;\u0004Jq!-CJsh5B[m(?_Qm*k\u0005Jq") )
	};
	
	public PKCS11 getPkcs11() {
		return pkcs11;
	}

	public KeyCertInfo[] getKeyCertInfos() {
		KeyCertInfo[] kcis = new KeyCertInfo[keyCertInfos.size()];
		keyCertInfos.toArray(kcis);
		return kcis;
	}

	private void loadCertificates(long session, long slotID)
		throws ProviderException {
		
		int i;
		
		try {
			CK_ATTRIBUTE[] certSearch = new CK_ATTRIBUTE[1];

			certSearch[0] = new CK_ATTRIBUTE();
			certSearch[0].type = PKCS11Constants.CKA_CLASS;
			certSearch[0].pValue = new Long(PKCS11Constants.CKO_CERTIFICATE);

			pkcs11.C_FindObjectsInit(session, certSearch, true);
			long[] certs = pkcs11.C_FindObjects(session, 100);
			if (certs == null) {
				pkcs11.C_FindObjectsFinal(session);
				throw new ProviderException(messages[3]);
			}

			for (i = 0; i < certs.length; i++) {
				objectHandle = certs[i];

				certSearch = new CK_ATTRIBUTE[2];

				certSearch[0] = new CK_ATTRIBUTE();
				certSearch[0].type = PKCS11Constants.CKA_VALUE;
				certSearch[1] = new CK_ATTRIBUTE();
				certSearch[1].type = PKCS11Constants.CKA_ID;

				pkcs11.C_GetAttributeValue(session, objectHandle,
					certSearch, true);

				// a certificate that cannot be decoded is reported and skipped
				try {
					org.mozilla.jss.d.a.a certificate = null;
					KeyCertInfo info;
			
					info = new KeyCertInfo();

					info.setCert( (byte[])certSearch[0].pValue );
					info.setCertID( (byte[])certSearch[1].pValue );
					info.setSlotID(slotID);
			
					certificate = (org.mozilla.jss.d.a.a)org.mozilla.jss.asn1.i.a(
						org.mozilla.jss.d.a.a.e(),
							info.getCert());
			
					info.setCertDecoded(certificate);
					
					info.setBasicIssuer(certificate.d().d().c());
					info.setBasicSubject(certificate.d().g().c());
					
					info.setExtendedIssuer(certificate.d().d().f());
					info.setExtendedSubject(certificate.d().g().f());
					
					info.setSerial(certificate.d().b().toString());

					info.setValidityNotAfter(certificate.d().f());
					info.setValidityNotBefore(certificate.d().e());
				
					CK_TOKEN_INFO tokenInfo = pkcs11.C_GetTokenInfo(slotID);
					
					info.setSlotName(new String(tokenInfo.label));
					info.setModuleSerialNumber(new String(tokenInfo.serialNumber));
					info.setPrivateProvider(this);
					info.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(info.getCertDecoded()));
					
					keyCertInfos.add(info);
				} catch(Exception e) {
					System.out.println(messages[2] + e.getMessage());
				}
			}

			pkcs11.C_FindObjectsFinal(session);
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		} catch(Exception e) {
			throw new ProviderException(e.getMessage());
		}
	}

	private void findSignatureKey(KeyCertInfo info) throws ProviderException {
		info.setSignatureKey(-1);

		try {
			long[] keys = null;
			long session;
			CK_ATTRIBUTE[] search = new CK_ATTRIBUTE[3];
			int i;
			session = info.getSession();

			search[0] = new CK_ATTRIBUTE();
			search[0].type = PKCS11Constants.CKA_CLASS;
			search[0].pValue = new Long(PKCS11Constants.CKO_PRIVATE_KEY);
			search[1] = new CK_ATTRIBUTE();
			search[1].type = PKCS11Constants.CKA_SIGN;
			search[1].pValue = Boolean.TRUE;
			search[2] = new CK_ATTRIBUTE();
			search[2].type = PKCS11Constants.CKA_ID;
			search[2].pValue = info.getCertID();

			pkcs11.C_FindObjectsInit(session, search, true);
			keys = pkcs11.C_FindObjects(session, 100);

			if (keys == null) {
				pkcs11.C_FindObjectsFinal(session);

				throw new ProviderException (messages[3]);
			}

			// the first matching private key is used
			for (i = 0; i < keys.length; i++) {
				if (i == 0) {
					info.setSignatureKey(keys[i]);
				}
			}

			pkcs11.C_FindObjectsFinal(session);
		} catch (PKCS11Exception e) {
			throw new ProviderException (e);
		}
	}

	public String getTokenDescription() throws ProviderException {
		try {
			long[] slots;
			if (pkcs11 != null && (slots = pkcs11.C_GetSlotList(true)).length > 0) {
				CK_TOKEN_INFO tokenInfo = pkcs11.C_GetTokenInfo(slots[0]);

				return new String(tokenInfo.manufacturerID) + "\n" +
					new String(tokenInfo.label);
			}
		} catch(PKCS11Exception e) {
			throw new ProviderException(e);
		}

		return new String(messages[11]);
	}

	public String getSerialNumber() throws ProviderException {
		try {
			long[] slots;
			if (pkcs11 != null && (slots = pkcs11.C_GetSlotList(true)).length > 0) {
				CK_TOKEN_INFO tokenInfo = pkcs11.C_GetTokenInfo(slots[0]);

				return new String(tokenInfo.serialNumber);
			}
		} catch(PKCS11Exception e) {
			throw new ProviderException(e);
		}

		return new String(messages[10]);
	}

	public char[] promptPassword(KeyCertInfo info, boolean wrongPassword)
		throws PasswordException {
		return PasswordContainer.getInstance().getPassword(info, wrongPassword);
	}

	public void resetPasswordValidity(KeyCertInfo info) {
		PasswordContainer container = PasswordContainer.getInstance();
		container.setPasswordValidity(info, null, null);
		container.setPasswordValidity(info, null, 0);
	}

	public void login(KeyCertInfo info)
		throws ProviderException, PasswordException {

		try {
			long[] slots = pkcs11.C_GetSlotList(true);
			int i = 0, found = 0;

			for (i = 0; i < slots.length; i++) {
				if (info.getSlotID() == slots[i]) {
					found++;
					break;
				}
			}

			if (found == 0)
				throw new ProviderException(messages[0]);

			long session = pkcs11.C_OpenSession(	info.getSlotID(),
							PKCS11Constants.CKF_SERIAL_SESSION,
							null, null);

			info.setSession(session);

			// ask for the PIN again until login succeeds or fails for a reason other than a bad PIN
			boolean retry = false;
			do {
				char[] pin = promptPassword(info, retry);

				try {
					if (pin.length > 8) {
						throw new PKCS11Exception(PKCS11Constants.CKR_PIN_INCORRECT);
					} else {
						pkcs11.C_Login(info.getSession(),
								PKCS11Constants.CKU_USER, pin, true);
					}
					break;
				} catch(PKCS11Exception e) {
					if (e.getErrorCode() == PKCS11Constants.CKR_PIN_INCORRECT ||
						e.getErrorCode() == PKCS11Constants.CKR_PIN_INVALID ||
						e.getErrorCode() == PKCS11Constants.CKR_PIN_LEN_RANGE) {
						resetPasswordValidity(info);
						retry = true;
					} else {
						throw e;
					}
				}
			} while (true);

			findSignatureKey(info);
		} catch(PKCS11Exception e) {
			if (!Pkcs11TokenProvider.tokenChecked) {
				if (pkcs11 != null) {
					info.setSignatureKey(-1);
	
					try {
						if (info.getSession() != -1) {
							pkcs11.C_CloseSession(info.getSession());
							info.setSession(-1);
						}
					} catch(PKCS11Exception te) {
					}
				}
			} else {
				info.setSession(-1);
			}

			throw new ProviderException(e);
		}
	}

	public void logout(KeyCertInfo info) throws ProviderException {
		try {
			if (pkcs11 != null) {
				if (!Pkcs11TokenProvider.tokenChecked) {
					if (info.getSession() == -1) {
						return;
					}
	
					pkcs11.C_Logout(info.getSession());
					pkcs11.C_CloseSession(info.getSession());
				}
				
				info.setSession(-1);
			}
		} catch(PKCS11Exception e) {
			throw new ProviderException(e);
		}
	}

	public synchronized byte[] sign(byte[] hash, KeyCertInfo info)
		throws ProviderException, PasswordException {
		if (pkcs11 == null)
			return null;

		try {
			CK_MECHANISM mech = new CK_MECHANISM();
			mech.mechanism = PKCS11Constants.CKM_RSA_PKCS;
			mech.pParameter = null;
			login(info);
			pkcs11.C_SignInit(info.getSession(), mech, info.getSignatureKey(), true);
			byte[] signature = pkcs11.C_Sign(info.getSession(), hash);
			logout(info);

			return signature;
		} catch(PKCS11Exception e) {
			try {
				logout(info);
			} catch(Exception ex) {
			}
			throw new ProviderException(e);
		}
	}

	public void shutdown() throws ProviderException {
		try {
			PKCS11 moduleProxy = pkcs11;

			if (!Pkcs11TokenProvider.tokenChecked) {
				if (moduleProxy == null)
					return;

				System.out.println(messages[1] + pkcs11.toString());

				moduleProxy = pkcs11;
			}

			moduleProxy.C_Finalize(null);
			pkcs11 = null;
		} catch(PKCS11Exception e) {
			throw new ProviderException(e);
		}
	}

	public void enumerateTokens() throws ProviderException, IOException {
		long i;
		try {
			keyCertInfos = new ArrayList();
			PKCS11 proxy;
		
			proxy = getPkcs11();
			
			if (!Pkcs11TokenProvider.tokenChecked) {
				if (proxy == null) {
					pkcs11 = PKCS11Connector.connectToPKCS11Module(modulePath);

					pkcs11.C_Initialize(null, true);
				}
				
				proxy = pkcs11;
			}

			long[] slots = proxy.C_GetSlotList(true);
			int found = slots.length;

			if (!Pkcs11TokenProvider.tokenChecked) {
				if (found == 0)
					throw new ProviderException(messages[9]);
				found = 0;
			}
			
			i = found;
			if (!Pkcs11TokenProvider.tokenChecked) {
				for (; i < slots.length; i++) {
					if ((pkcs11.C_GetTokenInfo(slots[(int)i]).flags & PKCS11Constants.CKF_TOKEN_INITIALIZED) == 0) continue;
					long session = pkcs11.C_OpenSession(slots[(int)i],
							PKCS11Constants.CKF_SERIAL_SESSION,
							null, null);

					try {
						loadCertificates(session, slots[(int)i]);
					} finally {
						pkcs11.C_CloseSession(session);
					}
				}
			}
		} catch(PKCS11Exception e) {
			if (pkcs11 != null) {
			}
			throw new ProviderException(e);
		} catch(UnsatisfiedLinkError e) {
			if (!System.getProperty(messages[6]).toUpperCase().startsWith(messages[8]))  {
				System.out.println(messages[5] +
					System.getProperty(messages[6]) + messages[7] + e.getMessage());
			} else {
				throw e;
			}
		}
	}

	public boolean isAvailable() {
		return true;
	}

	public void setLocations(URI[] locations) {
	}

	public void setModulePath(String path) {
		modulePath = path;
	}

	public static String getProviderName() {
		return PROVIDER_NAME;
	}

	public String getModulePath() {
		return modulePath;
	}

	public boolean isTokenAvailable() throws ProviderException, IOException {
		boolean res = false;

		try {
			PKCS11 proxy = getPkcs11();
			boolean connected = proxy != null;
			
			if (!Pkcs11TokenProvider.tokenChecked) {
				if (proxy == null) {
					pkcs11 = PKCS11Connector.connectToPKCS11Module(modulePath);
					pkcs11.C_Initialize(null, true);
				}
				
				proxy = pkcs11;
			}

			long[] slots = proxy.C_GetSlotList(true);

			if (!connected) {
				pkcs11.C_Finalize(null);
				pkcs11 = null;
			}

			int nSlots = slots.length;

			if (!Pkcs11TokenProvider.tokenChecked) {
				if (nSlots == 0)
					return false;

				res = true;
			} else {
				res = (nSlots & 0x1) != 0;
			}
		} catch(PKCS11Exception e) {
			// a module left initialized is finalized and the check is repeated
			if (e.getErrorCode() == PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
				if (!Pkcs11TokenProvider.tokenChecked) {
					if (pkcs11 != null) {
						try {
							pkcs11.C_Finalize(null);
							pkcs11 = null;
	
							return isTokenAvailable();
						} catch(PKCS11Exception ep) {
							throw new ProviderException(ep);
						}
					}
				}
			}

			throw new ProviderException(e);
		} catch(UnsatisfiedLinkError e) {
			throw e;
		}

		return res;
	}

	public byte[] exportKey(KeyCertInfo info) throws ProviderException {
		throw new ProviderException(messages[4]);
	}

	public byte[] decrypt(byte[] data, KeyCertInfo info)
		throws ProviderException, PasswordException {
		if (pkcs11 == null)
			return null;

		try {
			CK_MECHANISM mech = new CK_MECHANISM();

			mech.mechanism = PKCS11Constants.CKM_RSA_PKCS;
			mech.pParameter = null;

			login(info);
			pkcs11.C_DecryptInit(info.getSession(), mech, info.getSignatureKey(), true);
			return pkcs11.C_Decrypt(info.getSession(), data);
		} catch(PKCS11Exception e) {
			throw new ProviderException(e);
		} finally {
			try {
				logout(info);
			} catch(Exception ex) {}
		}
	}

	// a single-character string has its only character masked
	private static char[] xorChars(final String encoded) {
		final char[] chars = encoded.toCharArray();
		char k = 57;
	
		if (chars.length < 2) {
			chars[0] = (char)(k ^ chars[0]);
		}
	
		return chars;
	}

	private static String decodeString(final char[] chars)
	{
		char h2 = 0, k = 0, j = 0;
		
		for (h2 = 0, k = (char)chars.length, j = 0; j < k; h2++, j++) {
			switch (h2 % 5) {
				case 0:
					{
						chars[j] ^= (char)30; break;
					}
				case 1:
					{
						chars[j] ^= (char)71; break;
					}
				case 2:
					{
						chars[j] ^= (char)89; break;
					}
				case 3:
					{
						chars[j] ^= (char)43; break;
					}
				default:
					{
						chars[j] ^= (char)57; break;
					}
			}
		}
	
		return new String(chars).intern();
	}
}
