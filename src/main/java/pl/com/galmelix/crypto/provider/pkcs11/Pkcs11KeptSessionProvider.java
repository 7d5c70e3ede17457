package pl.com.galmelix.crypto.provider.pkcs11;

import iaik.pkcs.pkcs11.wrapper.CK_MECHANISM;
import iaik.pkcs.pkcs11.wrapper.PKCS11Connector;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;
import iaik.pkcs.pkcs11.wrapper.PKCS11Exception;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.ProviderException;

/**
 * Provider PKCS#11, który trzyma otwartą sesję dla każdego certyfikatu i pamięta podany PIN.
 */
public class Pkcs11KeptSessionProvider extends Pkcs11TokenProvider {
    private static String providerName;
    private long[] slotIds = null;
    private HashMap<byte[], char[]> pinCache;
    private static final String[] strings = {decodeString(xorChars("&q")),
        decodeString(xorChars("^#585\u007f+-'{u:5so<:5!a\u0119")),
        decodeString(xorChars("R81sxs\u012d:25f0\u01162qs&5\u01545~86?|s%18|<\u0001\u001f\u0010F?`esb<\"- ay<=65")),
        decodeString(xorChars("K\u0018\u001a")), 
        decodeString(xorChars("s\"z=tq4"))};
    
    static {
        providerName = decodeString(xorChars("L:7 $-\u0005;8pr\u0001&<cu51!'"));
    }

    public static String getProviderName() {
        return providerName;
    }

    @Override
    public void enumerateTokens() throws ProviderException, IOException {
        try {
            certInfos = new ArrayList<>();
            pinCache = new HashMap<byte[], char[]>();

            if (!tokenChecked){
                if(getPkcs11() == null) {
                    // Połączenie do biblioteki PKCS11
                    pkcs11 = PKCS11Connector.connectToPKCS11Module(modulePath);

                    pkcs11.C_Initialize(null, true);
                }

                // Pobranie dostępnych slotów
                slotIds = pkcs11.C_GetSlotList(true);
            }
            
            // Sprawdzenie listu slotów
            int numSlots = slotIds.length;
            if (!tokenChecked){
    
                if (numSlots == 0) {
                    throw new ProviderException(strings[1]);
                }
            }
            
            for (int i=0; !tokenChecked && i<slotIds.length; ++i) {
                if ((pkcs11.C_GetTokenInfo(slotIds[i]).flags & PKCS11Constants.CKF_TOKEN_INITIALIZED) == 0) continue;
                // Otwarcie sesji dla każdego slota
                long session = pkcs11.C_OpenSession(slotIds[i], PKCS11Constants.CKF_SERIAL_SESSION, null, null);
                
                try {
                    // Pobranie listy załadowanych certyfikatów i kluczy prywatnych
                    loadCertificates(session, slotIds[i]);
                } finally {
                    // Zamknięcie sesji
                    pkcs11.C_CloseSession(session);
                }
            }

            for (int i=0; i<certInfos.size(); ++i) {
                // Otwarcie sesji dla każdego certyfikatu
                KeyCertInfo keyCertInfo = (KeyCertInfo)certInfos.get(i);
                
                long session = pkcs11.C_OpenSession(keyCertInfo.getSlotID(), PKCS11Constants.CKF_SERIAL_SESSION, null, null);
                keyCertInfo.setSession(session);
            }

        } catch (PKCS11Exception e) {
            if (e.getErrorCode() == PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED && !tokenChecked) {
                if (pkcs11 != null) {
                    try {
                        pkcs11.C_Finalize(null);
                        pkcs11 = null;
                        enumerateTokens();
                        return;
                    } catch (PKCS11Exception err) {
                        throw new ProviderException(err);
                    }
                }
            }
            throw new ProviderException(e);
        } catch (UnsatisfiedLinkError ule) {
            String propertyValue = System.getProperty(strings[4]);
            if (propertyValue.toUpperCase().startsWith(strings[3])) {
                throw ule;
            } else {
                System.out.println(strings[2]+ propertyValue +strings[0] + ule.getMessage());
            }
        }
    }

    @Override
    public synchronized byte[] sign(byte[] dataToSign, KeyCertInfo keyCertInfo) throws ProviderException, PasswordException {
        if (pkcs11 != null) {
            try {
                // Ustawienie mechanizmu podpisywania CKM_RSA_PKCS
                CK_MECHANISM mechanism = new CK_MECHANISM();
                mechanism.mechanism = PKCS11Constants.CKM_RSA_PKCS;
                mechanism.pParameter = null;
    
                login(keyCertInfo);
    
                // Inicjalizacja operacji podpisywania
                pkcs11.C_SignInit(keyCertInfo.getSession(), mechanism, keyCertInfo.getSignatureKey(), true);
    
                // Podpisanie danych za pomocą C_Sign
                return pkcs11.C_Sign(keyCertInfo.getSession(), dataToSign);
                
            } catch (PKCS11Exception e) {
                try {
                    // Zapamiętany PIN nie wystarczył: ponowne logowanie na karcie
                    pinCache.put(keyCertInfo.getCertID(), null);
                    login(keyCertInfo);
                    return sign(dataToSign, keyCertInfo);
                } catch (Exception e1) {
                    // Wylogowanie
                    logout(keyCertInfo);
                    
                    throw new ProviderException(e);
                }
            }
        }
        return null;
   }

    @Override
    public void login(KeyCertInfo keyCertInfo) throws ProviderException, PasswordException {
        boolean retry = false;
        while (true) {
            try {
                // Pobranie oraz weryfikacja hasła
                char[] password = promptPassword(keyCertInfo, retry);
                char[] cachedPin = pinCache.get(keyCertInfo.getCertID());
                
                if (!tokenChecked) {
                    if (cachedPin != null) {
                        if (Arrays.equals(password, cachedPin)) {
                            return;
                        }
                        logout(keyCertInfo);
                    }
                    pkcs11.C_Login(keyCertInfo.getSession(), PKCS11Constants.CKU_USER, password, true);
                    pinCache.put(keyCertInfo.getCertID(), password);
                }
    
            } catch (PKCS11Exception e) {
                if (!tokenChecked && (e.getErrorCode() == PKCS11Constants.CKR_PIN_INCORRECT
                        || e.getErrorCode() == PKCS11Constants.CKR_PIN_INVALID 
                        || e.getErrorCode() == PKCS11Constants.CKR_PIN_LEN_RANGE)) {                   
                    // Błędny PIN - ponowne zapytanie o hasło
                    invalidatePassword(keyCertInfo);
                    pinCache.put(keyCertInfo.getCertID(), null);
                    retry = true;
                    continue;
                }
                pinCache.put(keyCertInfo.getCertID(), null);
                throw new ProviderException(e);
            }
            findPrivateKey(keyCertInfo);
            return;
        }
    }

    @Override
    public void logout(KeyCertInfo keyCertInfo) throws ProviderException {
        try {
            if (pkcs11 != null) {
                if (tokenChecked || keyCertInfo.getSession() != -1) {
                    pinCache.put(keyCertInfo.getCertID(), null);
                    pkcs11.C_Logout(keyCertInfo.getSession());
                } 
            }
        } catch (PKCS11Exception e) {
            pinCache.put(keyCertInfo.getCertID(), null);
            throw new ProviderException(e);
        }
    }


    @Override
    public void shutdown() throws ProviderException {
        try {
            if (pkcs11 != null) {
                for (int i=0; i<certInfos.size(); ++i) {
                    // Zamkniecie wszystkich sesji
                    pinCache.clear();
                    pkcs11.C_CloseSession(((KeyCertInfo)certInfos.get(i)).getSession());
                }
                pkcs11.C_Finalize(null);
                pkcs11 = null;
            }
        } catch (PKCS11Exception e) {
            throw new ProviderException(e);
        }
    }
    
    // Pierwszy etap odkodowania napisów: dotyczy tylko napisów jednoznakowych
    private static char[] xorChars(String encoded){
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
          chars[0] ^= 0x15;
        return chars;
    }
    
    // Drugi etap odkodowania napisów: XOR z kluczem cyklicznym
    private static String decodeString(char[] chars){
        for(int i=0,xor = 0;i<chars.length;++i,++xor){
            switch(xor%5){
            case 0: chars[i] ^= 28; break;
            case 1: chars[i] ^= 81; break;
            case 2: chars[i] ^= 84; break;
            case 3: chars[i] ^= 83; break;
            default: chars[i] ^= 21; break;
          }
        }
        return new String(chars).intern();
    }

}
