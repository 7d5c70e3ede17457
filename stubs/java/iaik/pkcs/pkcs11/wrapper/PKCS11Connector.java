package iaik.pkcs.pkcs11.wrapper;

import java.io.IOException;

import org.xipki.pkcs11.wrapper.PKCS11Module;

/**
 * Stands in for the IAIK PKCS#11 wrapper's {@code PKCS11Connector}, which the served
 * org.xipki:ipkcs11wrapper lacks: loads the native wrapper and the module at the given path.
 */
public class PKCS11Connector {

    public static PKCS11 connectToPKCS11Module(String pkcs11ModulePath) throws IOException {
        return PKCS11Module.getInstance(pkcs11ModulePath).getPKCS11Module();
    }
}
