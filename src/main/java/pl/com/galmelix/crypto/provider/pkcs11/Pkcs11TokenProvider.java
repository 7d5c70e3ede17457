package pl.com.galmelix.crypto.provider.pkcs11;

import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.wrapper.CK_ATTRIBUTE;
import iaik.pkcs.pkcs11.wrapper.CK_MECHANISM;
import iaik.pkcs.pkcs11.wrapper.CK_TOKEN_INFO;
import iaik.pkcs.pkcs11.wrapper.PKCS11;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Calendar;

import org.mozilla.jss.asn1.i;
import org.mozilla.jss.asn1.nb;
import org.mozilla.jss.asn1.rb;
import org.mozilla.jss.c.g;
import org.mozilla.jss.d.c.v;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.KeyProvider;
import pl.com.galmelix.signing.CertificateSigner;

public class Pkcs11TokenProvider implements KeyProvider {
	private static String providerName = decodeString(xorChars("F\u0009\u001cT}'6\u0010L)x2\rH:\u007f\u0006\u001aU"));

	public PKCS11 pkcs11 = null;
	long objectHandle = -1;
	String modulePath = strings[18];
	ArrayList certInfos = null;
	public static boolean tokenChecked = false;
	
	private static final String[] strings = {
		      decodeString(xorChars("X\u000b\u001a\u00079r\u0003\u013dHle\u000b\u0166\u0007;o\u0011\u0005R'w\u0165_H.\u007f\u0007\u0014S\u00bfaB\u0011Fl}\u0003\rD%s")),
              decodeString(xorChars("T\u0010\u001eLlf\r\u013d\u0122/l\u0007\u0011N-6\u0018_L-d\u0016\u017a")),
              decodeString(xorChars("T\u0010\u001eLl}\u0003\rS56\u0018_D)d\u0016\u0006A%}\u0003\u000bB!6\u0015_D6o\u0016\u0011N'c")),
              decodeString(xorChars("\u014c\u0001\u0016B\u0130}\u0003_J#r\u0017\u013dRlF)<to'SE\u0007")),
              decodeString(xorChars("\u014c\u0001\u0016B\u0130}\u0003_J#r\u0017\u013dRlF)<to'S_W#6\u0017\u000cS-z\u0007\u0011N9,B")),
              decodeString(xorChars("c\u0011\u001aUb~\r\u0012B")),
              decodeString(xorChars("\\,3w\u000fz\u0003\u000cT\u0000y\u0003\u001bB>")),
              decodeString(xorChars("T\u0120\u017aCly\u0006\u001c]5b\u0017_D)d\u0016\u0006A%}\u0003\u000bRv6")),
              decodeString(xorChars("D1>")),
              decodeString(xorChars("T\u0010\u001eLlu\u0018\u0006S\"\u007f\u0009\u001e\u000766\u0009\u001eU8\u0113")),
             decodeString(xorChars("]\u000e\nD66\u0012\nE \u007f\u0001\u0005I5")),
             decodeString(xorChars("F\u0009\u001cT}'6\u0010L)x2\rH:\u007f\u0006\u001aUv6\r\u001bD6o\u0016_D)d\u0016\u0006A%}\u0003\u000b\u00d4;6\u0018_L-d\u0016\u0006")),
             decodeString(xorChars("9\u0017\u000cUcz\u000b\u001d\u0008?y\u0004\u000bO?{M\u0013N.e\r\u0019S$e\u000fM\u0009?y")),
             decodeString(xorChars("L\u0003\u0012^'w\u000c\u0016Bl{\r\u001bR\u010ecB/l\u000fEAN\u0016v6")),
             decodeString(xorChars("X\u000b\u001a\u0007!y\u011e\u0011Fll\u0003\u013dF(y\u0015\u001e\u0120lt\u000b\u001dK%y\u0016\u001aL%624d\u001f5SN\u0007;6\u0011\u0006T8s\u000f\u0016Bl")),
             decodeString(xorChars("A+1")),
             decodeString(xorChars(",B")),
             decodeString(xorChars("y\u0011QI-{\u0007")),
             decodeString(xorChars("9\u0017\u000cUcz\u000b\u001d\u0008?y\u0004\u000bO?{M\u0013N.e\r\u0019S$e\u000fM\u0009?y")),
             decodeString(xorChars("T\u0010\u001eLlf\r\u013d\u0122/l\u0007\u0011N-6\u0018_L-d\u0016\u017a")),
             decodeString(xorChars("Y\u0012\u001aU-u\u0008\u001e\u0007\"\u007f\u0007\u0010E?\u0154\u0017\u0018N;w\u000c\u001e")),
		
	};
	
	public PKCS11 getPkcs11() {
		return pkcs11;
	}

	public KeyCertInfo[] getKeyCertInfos() {
		KeyCertInfo[] kci = new KeyCertInfo[certInfos.size()];
		certInfos.toArray(kci);
		return kci;
	}
	
	void loadCertificates(long session, long slotID)
	throws ProviderException {
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[1];
		template[0] = new CK_ATTRIBUTE();
		template[0].type = PKCS11Constants.CKA_ID;
		try {
			template = new CK_ATTRIBUTE[ 1 ];
			template[0] = new CK_ATTRIBUTE();
			template[0].type = PKCS11Constants.CKA_CLASS; 
			template[0].pValue = new Long( PKCS11Constants.CKO_CERTIFICATE );
			pkcs11.C_FindObjectsInit( session, template, true );
			long maxObjectCount = 100;
			long[] objectArray = pkcs11.C_FindObjects(session, maxObjectCount);
			if (objectArray == null) {
				pkcs11.C_FindObjectsFinal(session);
				throw new ProviderException(strings[0]);
			}
			for (int index = 0; index < objectArray.length; index++) {
				objectHandle = objectArray[index];
				template = new CK_ATTRIBUTE[ 2 ]; 
				CK_ATTRIBUTE[] valueTemplate = new CK_ATTRIBUTE[ 1 ];
				valueTemplate[0] = new CK_ATTRIBUTE();
				valueTemplate[0].type = PKCS11Constants.CKA_VALUE;
				pkcs11.C_GetAttributeValue( session, objectHandle, valueTemplate, true);
				template[ 0 ] = valueTemplate[ 0 ];
				CK_ATTRIBUTE[] idTemplate = new CK_ATTRIBUTE[ 1 ];
				idTemplate[0] = new CK_ATTRIBUTE();
				idTemplate[0].type = PKCS11Constants.CKA_ID;
				pkcs11.C_GetAttributeValue( session, objectHandle, idTemplate, true);
				template[ 1 ] = idTemplate[ 0 ];
				try {
					KeyCertInfo kci = new KeyCertInfo();
					kci.setCert( (byte[]) ( template[0].pValue ) );
					kci.setCertID((byte[]) ( template[1].pValue ) );
					kci.setSlotID( slotID );
					kci.setCertDecoded((org.mozilla.jss.d.a.a) i.a(org.mozilla.jss.d.a.a.e(), kci.getCert()));
					kci.setBasicIssuer(kci.getCertDecoded().d().d().c());
					kci.setBasicSubject(kci.getCertDecoded().d().g().c());
					kci.setExtendedIssuer(kci.getCertDecoded().d().d().f());
					kci.setExtendedSubject(kci.getCertDecoded().d().g().f());
					kci.setSerial(kci.getCertDecoded().d().b().toString());
					kci.setValidityNotAfter(kci.getCertDecoded().d().f());
					kci.setValidityNotBefore(kci.getCertDecoded().d().e());
					CK_TOKEN_INFO tokenInfo = pkcs11.C_GetTokenInfo(slotID);
					kci.setSlotName(new String(tokenInfo.label));
					kci.setModuleSerialNumber(new String(tokenInfo.serialNumber));
			        kci.setPrivateProvider(this);				        
			        kci.setKeyEncipherment(KeyCertInfo.checkCertKeyEncipherment(kci.getCertDecoded()));
			        
					certInfos.add(kci);
				} catch (Exception ex) {
					System.out.println(strings[7] + ex.getMessage());
				}
			}
			pkcs11.C_FindObjectsFinal(session);
		}
		catch (PKCS11Exception pkcse) {
			throw new ProviderException(pkcse);
		}	
		catch (Exception ex) {
			throw new ProviderException(ex.getMessage());
		}
	}
	
	public int unsupportedOperation(KeyCertInfo kci) throws IOException,
			PKCS11Exception, ProviderException, PasswordException {
		throw new ProviderException( strings[20] );
	}
	
	

	private CK_ATTRIBUTE[] publicKeyTemplate(KeyCertInfo kci) {
		String labelPrefix = Calendar.getInstance().getTime().toLocaleString()
		+ " ";
		
		CK_ATTRIBUTE[] template = {
			new CK_ATTRIBUTE(),
			new CK_ATTRIBUTE(),
			new CK_ATTRIBUTE(),
			new CK_ATTRIBUTE(),
			new CK_ATTRIBUTE(),
			new CK_ATTRIBUTE()
			
		};
		template[0].type = PKCS11Constants.CKA_ENCRYPT;
		template[0].pValue = Boolean.valueOf(true);
		template[1].type = PKCS11Constants.CKA_VERIFY;
		template[1].pValue = Boolean.valueOf(true);
		template[2].type = PKCS11Constants.CKA_WRAP;
		template[2].pValue = Boolean.valueOf(true);
		template[3].type = PKCS11Constants.CKA_MODULUS_BITS;        
		template[3].pValue = Long.valueOf(2048);
		template[4].type = PKCS11Constants.CKA_PUBLIC_EXPONENT;
		template[4].pValue = new byte[] { 1, 0, 1 };
		template[5].type = PKCS11Constants.CKA_LABEL;
		template[5].pValue = labelPrefix + kci.getExtendedSubject();

		return template;
	}

    private CK_ATTRIBUTE[] privateKeyTemplate(KeyCertInfo kci) {
        String labelPrefix = Calendar.getInstance().getTime().toLocaleString()
            + " ";
        CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[9];
        template[0] = new CK_ATTRIBUTE();
        template[0].type = PKCS11Constants.CKA_TOKEN;
        template[0].pValue = Boolean.valueOf(true);
        template[1] = new CK_ATTRIBUTE();
        template[1].type = PKCS11Constants.CKA_PRIVATE;
        template[1].pValue = Boolean.valueOf(true);
        template[2] = new CK_ATTRIBUTE();
        template[2].type = PKCS11Constants.CKA_SUBJECT;
        template[2].pValue = kci.getBasicSubject();
        template[3] = new CK_ATTRIBUTE();
        template[3].type = PKCS11Constants.CKA_ID;
        template[3].pValue = kci.getExtendedSubject();
        template[4] = new CK_ATTRIBUTE();
        template[4].type = PKCS11Constants.CKA_SENSITIVE;
        template[4].pValue = Boolean.valueOf(true);
        template[5] = new CK_ATTRIBUTE();
        template[5].type = PKCS11Constants.CKA_DECRYPT;
        template[5].pValue = Boolean.valueOf(true);
        template[6] = new CK_ATTRIBUTE();
        template[6].type = PKCS11Constants.CKA_SIGN;
        template[6].pValue = Boolean.valueOf(true);
        template[7] = new CK_ATTRIBUTE();
        template[7].type = PKCS11Constants.CKA_UNWRAP;
        template[7].pValue = Boolean.valueOf(true);
        template[8] = new CK_ATTRIBUTE();
        template[8].type = PKCS11Constants.CKA_LABEL;
        template[8].pValue = labelPrefix + kci.getExtendedSubject();
        return template;
    }	
	
	private CK_ATTRIBUTE[] certificateTemplate(KeyCertInfo kci, byte[] certId) {
		long attribsAmount = 7;
		CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[(int) attribsAmount];
		for (int count = 0; count < template.length; count++) {
			 template[ count ] = new CK_ATTRIBUTE();
		}
		template[0].type = PKCS11Constants.CKA_CLASS;  
		template[0].pValue = new Long( PKCS11Constants.CKO_CERTIFICATE );
		template[1].type = PKCS11Constants.CKA_CERTIFICATE_TYPE;  
		template[1].pValue = new Long( 0 );
		template[2].type = PKCS11Constants.CKA_TOKEN;  
		template[2].pValue = Boolean.valueOf( true );
		template[3].type = PKCS11Constants.CKA_LABEL;  
		template[3].pValue = kci.getSerial();
		template[4].type = PKCS11Constants.CKA_SUBJECT;  
		template[4].pValue = kci.getBasicSubject();
		template[5].type = PKCS11Constants.CKA_VALUE;
		template[5].pValue = kci.getCert();          
		template[6].type = PKCS11Constants.CKA_ID;
		template[6].pValue = certId;  
		
			return template;
	}

	public static void main(String[] args) throws Exception {
		System.out.println(strings[11]);
		Pkcs11TokenProvider provider = new Pkcs11TokenProvider();
		provider.setModulePath(strings[12]);
		provider.enumerateTokens();
	}
	
	public String getModulePath() { return modulePath; }
	
	// First stage of string decoding: single-character strings get their first character masked.
	private static char[] xorChars(String str) {
		char[] tmpCharArray = str.toCharArray();
		int length;
		do {
			length = tmpCharArray.length;
			if (length >= 2) {
				return tmpCharArray;
			}
		} while (length == 0);
		tmpCharArray[0] ^= 0x4c;
		return tmpCharArray;
	}

	// Second stage of string decoding: every character is masked with a five-byte rolling key.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		int i = 0;
		do {
			char currentElement = chars[ i ];
			int key;
			switch(i % 5) {
				case 0: key = 22;
				break;
				case 1: key = 98;
				break;
				case 2: key = 127;
				break;
				case 3: key = 39;
				break;
				default: key = 76;
				break;
			}
			chars[ i ] = (char)(currentElement ^ key);
			i = i + 1;
		} while (i < length);
		return new String(chars).intern();
	}

	public boolean isAvailable() {
		return true;
	}

	public void setUris(URI[] uris) {
	}

	// Under a matching class loader a relative module path is resolved against a directory
	// taken from a system property, if the module exists there.
	public void setModulePath(String modulePath) {
		ClassLoader classLoader = getClass().getClassLoader();
		if (classLoader != null && classLoader.toString().indexOf(strings[6]) >= 0) {
			System.out.println(strings[3] + modulePath);
			File file = new File(modulePath);
			if (!file.isAbsolute()) {
				String fileName = file.getName();
				String directory = System.getProperty(strings[5]);
				File candidate = new File(directory + File.separatorChar + fileName);
				if (candidate.exists()) {
					modulePath = candidate.getPath();
				}
			}
			System.out.println(strings[4] + modulePath);
		}
		this.modulePath = modulePath;
	}

	public static String getProviderName() {
		return providerName;
	}
	
	public byte[] createSignedCertificate(KeyCertInfo kci) throws IOException,
			ProviderException, TokenException, PasswordException, PKCS11Exception {
		byte[] retval = null;			

		long[] slots = pkcs11.C_GetSlotList(true);
		if (slots.length == 0)
			throw new ProviderException(strings[9]);

		for (int i = 0; i < slots.length; i++) {
			if (kci.getSlotID() != slots[i])
				continue;

			long session = pkcs11.C_OpenSession(slots[i], PKCS11Constants.CKF_SERIAL_SESSION | PKCS11Constants.CKF_RW_SESSION, null, null);		
		
			long[] keyHandles;
			CK_MECHANISM mechanism;
			try {
				boolean oldPin = false;
				while (true) {
					try {
						char[] password = promptPassword(kci, oldPin);
						pkcs11.C_Login(session, PKCS11Constants.CKU_USER, password, true);
						kci.setSession(session);
					} catch (PKCS11Exception e) {
						if (e.getErrorCode() == PKCS11Constants.CKR_PIN_INCORRECT
								|| e.getErrorCode() == PKCS11Constants.CKR_PIN_INVALID
								|| e.getErrorCode() == PKCS11Constants.CKR_PIN_LEN_RANGE) {
							invalidatePassword(kci);
							oldPin = true;
							continue;
						}
						throw new ProviderException(e);
					}
					break;
				}

				findPrivateKey(kci);

				mechanism = new CK_MECHANISM();
				mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN;
				mechanism.pParameter = null;

				CK_ATTRIBUTE[] publicKeyTemplate = publicKeyTemplate(kci);
				CK_ATTRIBUTE[] privateKeyTemplate = privateKeyTemplate(kci);
				keyHandles = pkcs11.C_GenerateKeyPair(session, mechanism, publicKeyTemplate, privateKeyTemplate, true);

				if (keyHandles == null) {
					pkcs11.C_CloseSession(session);
					continue;
				}
				if (keyHandles.length != 2) {
					pkcs11.C_CloseSession(session);
					continue;
				}
			} catch (Exception e) {
				// the session opened for this request is closed after an error as well
				try {
					pkcs11.C_CloseSession(session);
				} catch (PKCS11Exception pkcse1) {
				}
				throw e;
			}

			long publicKeyHandle = keyHandles[0];
			long privateKey = keyHandles[1];

			CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[ 3 ];
			template[0] = new CK_ATTRIBUTE();
			template[0].type = PKCS11Constants.CKA_MODULUS;
			template[1] = new CK_ATTRIBUTE();
			template[1].type = PKCS11Constants.CKA_MODULUS_BITS;
			template[2] = new CK_ATTRIBUTE();
			template[2].type = PKCS11Constants.CKA_PUBLIC_EXPONENT;
			
			try {
				pkcs11.C_GetAttributeValue(session, publicKeyHandle, template, true);

				// Stores the generated public key as a separate token object.
				CK_ATTRIBUTE[] publicKeyObject = new CK_ATTRIBUTE[ 6 ];
				publicKeyObject[0] = new CK_ATTRIBUTE();
				publicKeyObject[0].type = PKCS11Constants.CKA_CLASS;
				publicKeyObject[0].pValue = new Long(PKCS11Constants.CKO_PUBLIC_KEY);
				publicKeyObject[1] = new CK_ATTRIBUTE();
				publicKeyObject[1].type = PKCS11Constants.CKA_KEY_TYPE;
				publicKeyObject[1].pValue = new Long(PKCS11Constants.CKK_RSA);
				publicKeyObject[2] = new CK_ATTRIBUTE();
				publicKeyObject[2].type = PKCS11Constants.CKA_WRAP;
				publicKeyObject[2].pValue = Boolean.valueOf(true);
				publicKeyObject[3] = new CK_ATTRIBUTE();
				publicKeyObject[3].type = PKCS11Constants.CKA_MODULUS;
				publicKeyObject[3].pValue = template[0].pValue;
				publicKeyObject[4] = new CK_ATTRIBUTE();
				publicKeyObject[4].type = PKCS11Constants.CKA_PUBLIC_EXPONENT;
				publicKeyObject[4].pValue = template[2].pValue;
				publicKeyObject[5] = new CK_ATTRIBUTE();
				publicKeyObject[5].type = PKCS11Constants.CKA_LABEL;
				publicKeyObject[5].pValue = strings[10];
				pkcs11.C_CreateObject(session, publicKeyObject, true);
				
				BigInteger modulus = new BigInteger(1, (byte[]) (template[0].pValue));	
				BigInteger publicExponent = new BigInteger((byte[]) template[2].pValue);
				RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
				KeyFactory keyFactory = KeyFactory.getInstance(strings[8]);
				PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);

				v publicKeyInfo = new v(publicKey);					
				org.mozilla.jss.a.a unsignedCert = CertificateSigner.createUnsigned(publicKeyInfo, kci.getCertDecoded().d().g());

    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			unsignedCert.a( baos );
	            PublicProvider publicProvider = new PublicProvider();
	            byte[] certDigest = publicProvider.hashMessage(baos.toByteArray(),
	                SupportedDigestAlgorithm.SHA256);

	            baos = new ByteArrayOutputStream();
	            rb digest = new rb(certDigest);
	            org.mozilla.jss.d.c.b digestAlgorithm = new org.mozilla.jss.d.c.b(
	                SupportedDigestAlgorithm.SHA256.getOID(), new nb());
	            g digestInfo = new g(digestAlgorithm, digest);
	            digestInfo.a(baos);
	            
    			mechanism = new CK_MECHANISM();
	              mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS;
	              mechanism.pParameter = null;

    			pkcs11.C_SignInit(session, mechanism, privateKey, true);
				byte[] signedDigest = pkcs11.C_Sign(session, baos.toByteArray());

				ByteArrayOutputStream baosToEncode = new  ByteArrayOutputStream();

				org.mozilla.jss.a.a signedCert = CertificateSigner.attachSignature(unsignedCert, signedDigest);					
				
				signedCert.a(baosToEncode);
				retval = baosToEncode.toByteArray();
				pkcs11.C_Logout(session);
				pkcs11.C_CloseSession(session);
				kci.setSession(- 1);
			}
			catch (PKCS11Exception pkcse) {
				logout(kci);
				throw new ProviderException(pkcse);					
			}

			catch (Exception ex) {			
				logout(kci);
				throw new ProviderException(ex.getMessage());
			}
			return retval;
		}

		return retval;
	}

	public boolean isTokenAvailable() throws ProviderException, IOException {
		try {
			PKCS11 currentPkcs11 = getPkcs11();
			boolean connected = currentPkcs11 != null;
			if(currentPkcs11 == null) {
				pkcs11 = PKCS11Connector.connectToPKCS11Module( modulePath );
				pkcs11.C_Initialize(null, true);
			}
			currentPkcs11 = pkcs11;
			long[] slotList = currentPkcs11.C_GetSlotList(true);
			if (!connected) {
				pkcs11.C_Finalize(null);
				pkcs11 = null;
			}
			if(slotList.length == 0)
				return false;
		} catch (PKCS11Exception ex) {
			if (ex.getErrorCode() == PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
				if (pkcs11 != null) {
					try {
						pkcs11.C_Finalize(null);
						pkcs11 = null;
						return isTokenAvailable();
					} catch (PKCS11Exception pkcse) {
						throw new ProviderException(pkcse);
					}
				}
			}
			throw new ProviderException(ex);
		} catch (UnsatisfiedLinkError e) {
			throw e;
		}
		 return true;
	}

	void findPrivateKey(KeyCertInfo kci) throws ProviderException {
		kci.setSignatureKey(-1);

		try {
			CK_ATTRIBUTE[] template = { new CK_ATTRIBUTE(),
					new CK_ATTRIBUTE() };

			template[0] = new CK_ATTRIBUTE();
			template[0].type = PKCS11Constants.CKA_CLASS;
			template[0].pValue = new Long(PKCS11Constants.CKO_PRIVATE_KEY);
			template[1] = new CK_ATTRIBUTE();
			template[1].type = PKCS11Constants.CKA_ID;
			template[1].pValue = kci.getCertID();

			pkcs11.C_FindObjectsInit(kci.getSession(), template, true);
			long maxObjectCount = 100;
			long[] objectArray = pkcs11.C_FindObjects(kci.getSession(),
					maxObjectCount);

			if (objectArray == null) {
				pkcs11.C_FindObjectsFinal(kci.getSession());
				throw new ProviderException(strings[0]);
			}

			for (int i = 0; i < objectArray.length; i++) {
				if (i == 0) {
					kci.setSignatureKey(objectArray[i]);
					break;
				}
			}
			pkcs11.C_FindObjectsFinal(kci.getSession());
		}
		catch (PKCS11Exception pkcse) {
			throw new ProviderException(pkcse);	
		}	
	}

	public String getTokenInfo() throws ProviderException {
		try {
			String name = "";
			if(this.pkcs11 != null) {
				long[] slots = this.pkcs11.C_GetSlotList(true);
				if (slots.length == 0)
					throw new ProviderException(strings[9]);
				CK_TOKEN_INFO tokenInfo = this.pkcs11.C_GetTokenInfo(slots[0]);
				name = new String(tokenInfo.manufacturerID) +
				"\n" +
				new String(tokenInfo.label);
			} else {
				name = new String(strings[1]);
			}
			return name;
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		}
	}

	public String getSerialNumber() throws ProviderException {
		try {
			String serialNumber = "";
			if(this.pkcs11 != null) {
				long[] slots = this.pkcs11.C_GetSlotList(true);
				if (slots.length == 0)
					throw new ProviderException(strings[9]);
				CK_TOKEN_INFO tokenInfo = this.pkcs11.C_GetTokenInfo(slots[0]);
				serialNumber = new String(tokenInfo.serialNumber);
			} else {
				serialNumber = new String(strings[19]);
			}
			return serialNumber;
		} catch (PKCS11Exception e) {
			throw new ProviderException(e);
		}
	}

	public char[] promptPassword(KeyCertInfo kci, boolean wrongPassword) 
	throws PasswordException {
		PasswordContainer container = PasswordContainer.getInstance();
		return container.getPassword(kci, wrongPassword);
	}

	public void invalidatePassword(KeyCertInfo kci) {
		PasswordContainer container = PasswordContainer.getInstance();
		container.setPasswordValidity(kci, null, null);
		container.setPasswordValidity(kci, null, 0);
		return;
	}

	public void login(KeyCertInfo kci) 
	throws ProviderException, PasswordException {
		long session = 0;
		try {
			long[] slots = pkcs11.C_GetSlotList(true);
			for (int i = 0; i < slots.length; i++) {
				if (!(kci.getSlotID() == slots[i])) {
					continue;
				}

				session = pkcs11.C_OpenSession(kci.getSlotID(),
				(PKCS11Constants.CKF_SERIAL_SESSION ), null, null);

				kci.setSession(session);

				boolean oldPin = false;
				while(true) {
					try {
						char[] pinChars = promptPassword(kci, oldPin);
						pkcs11.C_Login(kci.getSession(), 
						PKCS11Constants.CKU_USER, pinChars, true);
					} catch (PKCS11Exception ex) {
						if (ex.getErrorCode() == PKCS11Constants.CKR_PIN_INCORRECT
								|| ex.getErrorCode() == PKCS11Constants.CKR_PIN_INVALID
								|| ex.getErrorCode() == PKCS11Constants.CKR_PIN_LEN_RANGE) {
							invalidatePassword(kci);
							oldPin = true;
							continue;
						}
						throw ex;
					}
					break;
				}

				findPrivateKey(kci);
				return;
			}
			throw new ProviderException(strings[2]);
		} 
		catch (PKCS11Exception pkcse) {
			if (pkcs11 != null) {
				kci.setSignatureKey(-1);
				try {
					if (kci.getSession() != -1) {
						pkcs11.C_CloseSession(kci.getSession());
						kci.setSession(-1);
					}
				} catch (PKCS11Exception pkcse1) {
				}
			}
			throw new ProviderException(pkcse);
		}
	}

	public void logout(KeyCertInfo kci) throws ProviderException {
		try {
			if (pkcs11 != null) {
				if (kci.getSession() == -1) {
					return;
				}
				pkcs11.C_Logout(kci.getSession());
				pkcs11.C_CloseSession(kci.getSession());
				kci.setSession(-1);
			}
			return;
		} 
		catch (PKCS11Exception pkcse) {
			throw new ProviderException(pkcse);
		}
	}

	public synchronized byte[] sign(byte[] dataToSign, KeyCertInfo kci)
	throws ProviderException, PasswordException {
		byte[] retval = null;

		if (pkcs11 == null) {
			return retval;		
		}
		try {
			CK_MECHANISM mechanism = new CK_MECHANISM();
			mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS;
			
			mechanism.pParameter = null;			
			login(kci);
			pkcs11.C_SignInit(kci.getSession(), mechanism,	kci.getSignatureKey(), true);
			retval = pkcs11.C_Sign(kci.getSession(), dataToSign);
			logout(kci);
		}
		catch (PKCS11Exception pkcse) {
			try {
				logout(kci);
			} catch (Exception ex) {}
			throw new ProviderException(pkcse);
		}
		return retval; 
	}
	
	public byte[] decrypt(byte[] data, KeyCertInfo kci)
	throws ProviderException, PasswordException {
		byte[] retval = null;

		if (pkcs11 == null)	{
			return retval;
		}		
		try	{
			CK_MECHANISM mechanism = new CK_MECHANISM();
			mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS;
			mechanism.pParameter = null;			
			
			login(kci);
			pkcs11.C_DecryptInit(kci.getSession(), mechanism, kci.getSignatureKey(), true);
			retval = pkcs11.C_Decrypt(kci.getSession(), data);
		} catch (PKCS11Exception pkcse) {
			throw new ProviderException(pkcse);
		} finally {
			try	{
				logout(kci);
			}
			catch (Exception ex) {}
		}

		return retval;
	}

	public void shutdown() throws ProviderException {
		try {
			if(pkcs11 == null)
				return;
			System.out.println(strings[13] + pkcs11.toString());
			pkcs11.C_Finalize(null);
			pkcs11.finalize();
			pkcs11 = null;			
		} catch (PKCS11Exception pkcse) {
			throw new ProviderException(pkcse);
		}
		catch (Throwable thrown) {
			throw new ProviderException(thrown.getMessage());
		}
	}
		
	public void enumerateTokens() throws ProviderException, IOException {
		try {
			certInfos = new ArrayList();
			PKCS11 currentPkcs11 = getPkcs11();
			long session = 0;
			if(currentPkcs11 == null) {
				pkcs11 = PKCS11Connector.connectToPKCS11Module(modulePath);
				pkcs11.C_Initialize(null, true);
			}
			currentPkcs11 = pkcs11;
			long[] slots = currentPkcs11.C_GetSlotList(true);			
			if(slots.length == 0) {
				shutdown();
				throw new ProviderException(strings[9]);
			}

			for (int i = 0; i < slots.length; i++) {
				if ((pkcs11.C_GetTokenInfo(slots[i]).flags & PKCS11Constants.CKF_TOKEN_INITIALIZED) == 0) continue;
				session = pkcs11.C_OpenSession(slots[i], PKCS11Constants.CKF_SERIAL_SESSION, null, null);
				try {
					loadCertificates(session, slots[i]);
				} finally {
					pkcs11.C_CloseSession(session);
				}
			}
		}
		catch (PKCS11Exception pkcse) {
			if (pkcse.getErrorCode() == PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED) {
				if( pkcs11 != null ) {
					try {
						pkcs11.C_Finalize(null);
						pkcs11 = null;
						enumerateTokens();
						return;
					} catch (PKCS11Exception e) {						
						throw new ProviderException(e);						
					}
				}
			}				
			throw new ProviderException(pkcse);
		}
		catch (UnsatisfiedLinkError e) {
			if((System.getProperty(strings[17]).toUpperCase()).startsWith(strings[15]))
				throw e;	            
			System.out.println(strings[14] + System.getProperty(strings[17]) + strings[16] + e.getMessage());            		
		}		
	}
}
