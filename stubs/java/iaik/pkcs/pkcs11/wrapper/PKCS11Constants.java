/*
 * Declares only the subset of PKCS#11 attribute, flag, key-type, mechanism, object-class,
 * return-value and user-type names used here, each taken from the xipki class; the IAIK interface
 * it imitates declares the full set.
 */
package iaik.pkcs.pkcs11.wrapper;

/**
 * Stands in for the IAIK PKCS#11 wrapper's {@code iaik.pkcs.pkcs11.wrapper.PKCS11Constants}, which the served
 * org.xipki:ipkcs11wrapper keeps under {@code org.xipki.pkcs11.wrapper.PKCS11Constants}: the names the code uses,
 * with that class's values.
 */
public interface PKCS11Constants {
    long CKA_CERTIFICATE_TYPE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_CERTIFICATE_TYPE;
    long CKA_CLASS = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_CLASS;
    long CKA_DECRYPT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_DECRYPT;
    long CKA_ENCRYPT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_ENCRYPT;
    long CKA_ID = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_ID;
    long CKA_KEY_TYPE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_KEY_TYPE;
    long CKA_LABEL = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_LABEL;
    long CKA_MODULUS = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_MODULUS;
    long CKA_MODULUS_BITS = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_MODULUS_BITS;
    long CKA_PRIVATE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_PRIVATE;
    long CKA_PUBLIC_EXPONENT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_PUBLIC_EXPONENT;
    long CKA_SENSITIVE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_SENSITIVE;
    long CKA_SIGN = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_SIGN;
    long CKA_SUBJECT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_SUBJECT;
    long CKA_TOKEN = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_TOKEN;
    long CKA_UNWRAP = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_UNWRAP;
    long CKA_VALUE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_VALUE;
    long CKA_VERIFY = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_VERIFY;
    long CKA_WRAP = org.xipki.pkcs11.wrapper.PKCS11Constants.CKA_WRAP;
    long CKF_RW_SESSION = org.xipki.pkcs11.wrapper.PKCS11Constants.CKF_RW_SESSION;
    long CKF_SERIAL_SESSION = org.xipki.pkcs11.wrapper.PKCS11Constants.CKF_SERIAL_SESSION;
    long CKF_TOKEN_INITIALIZED = org.xipki.pkcs11.wrapper.PKCS11Constants.CKF_TOKEN_INITIALIZED;
    long CKK_RSA = org.xipki.pkcs11.wrapper.PKCS11Constants.CKK_RSA;
    long CKM_RSA_PKCS = org.xipki.pkcs11.wrapper.PKCS11Constants.CKM_RSA_PKCS;
    long CKM_RSA_PKCS_KEY_PAIR_GEN = org.xipki.pkcs11.wrapper.PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN;
    long CKO_CERTIFICATE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKO_CERTIFICATE;
    long CKO_PRIVATE_KEY = org.xipki.pkcs11.wrapper.PKCS11Constants.CKO_PRIVATE_KEY;
    long CKO_PUBLIC_KEY = org.xipki.pkcs11.wrapper.PKCS11Constants.CKO_PUBLIC_KEY;
    long CKR_CRYPTOKI_ALREADY_INITIALIZED = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_CRYPTOKI_ALREADY_INITIALIZED;
    long CKR_PIN_INCORRECT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_PIN_INCORRECT;
    long CKR_PIN_INVALID = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_PIN_INVALID;
    long CKR_PIN_LEN_RANGE = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_PIN_LEN_RANGE;
    long CKR_TOKEN_NOT_PRESENT = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_TOKEN_NOT_PRESENT;
    long CKR_TOKEN_NOT_RECOGNIZED = org.xipki.pkcs11.wrapper.PKCS11Constants.CKR_TOKEN_NOT_RECOGNIZED;
    long CKU_USER = org.xipki.pkcs11.wrapper.PKCS11Constants.CKU_USER;
}
