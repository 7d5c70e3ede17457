package pl.com.galmelix.crypto.provider;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.interfaces.CertProvider;
import pl.com.galmelix.crypto.provider.interfaces.IQualifyingCertificate;
import pl.com.galmelix.crypto.provider.interfaces.KeyProvider;

/**
 * A certificate with the key behind it: where the key is (PKCS#11 slot, session and key handle, or a PKCS#12
 * file), which provider signs with it, the certificate's names and validity, and whether a locked file still
 * hides the certificate behind its password.
 */
public class KeyCertInfo {
    private byte[] cert;
    private byte[] certID;
    private org.mozilla.jss.d.a.a certDecoded;
    private long slotID = -1;
    private String slotName;
    private String moduleSerialNumber;
    private String basicIssuer;
    private String basicSubject;
    private String extendedIssuer;
    private String extendedSubject;
    private String serial;
    private Date validityNotAfter;
    private Date validityNotBefore;
    private boolean keyEncipherment;
    private KeyProvider privateProvider;
    private CertProvider lockedPrivateProvider;
    private boolean locked;
    private Boolean qualified;
    private IQualifyingCertificate qualifyingCertificate;
    private long session = -1;
    private long signatureKey = -1;

    public KeyCertInfo() {
    }

    public KeyCertInfo(org.mozilla.jss.d.a.a certificate) throws InvalidBERException {
        setCert(org.mozilla.jss.asn1.i.a(certificate));
        setCertDecoded(certificate);
        setBasicIssuer(certificate.d().d().c());
        setBasicSubject(certificate.d().g().c());
        setExtendedIssuer(certificate.d().d().f());
        setExtendedSubject(certificate.d().g().f());
        setSerial(certificate.d().b().toString());
        setValidityNotAfter(certificate.d().f());
        setValidityNotBefore(certificate.d().e());
        setKeyEncipherment(checkCertKeyEncipherment(certificate));
    }

    /** Whether the certificate's key usage allows keyEncipherment. */
    public static boolean checkCertKeyEncipherment(org.mozilla.jss.d.a.a certificate) {
        try {
            boolean[] keyUsage = ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(org.mozilla.jss.asn1.i.a(certificate)))).getKeyUsage();
            return keyUsage != null && keyUsage[2];
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the certificate of a locked entry with the password; it stays locked when the password fails. */
    public void unLock(char[] password) {
        if (lockedPrivateProvider != null && lockedPrivateProvider.loadCertInfo(password, this)) {
            locked = false;
            if (qualifyingCertificate != null) {
                try {
                    qualified = Boolean.valueOf(qualifyingCertificate.isQualifyingCertificicate(this));
                } catch (Exception e) {
                    qualified = null;
                }
            }
        }
    }

    public byte[] getCert() {
        return cert;
    }

    public void setCert(byte[] cert) {
        this.cert = cert;
    }

    public byte[] getCertID() {
        return certID;
    }

    public void setCertID(byte[] certID) {
        this.certID = certID;
    }

    public org.mozilla.jss.d.a.a getCertDecoded() {
        return certDecoded;
    }

    public void setCertDecoded(org.mozilla.jss.d.a.a certDecoded) {
        this.certDecoded = certDecoded;
    }

    public long getSlotID() {
        return slotID;
    }

    public void setSlotID(long slotID) {
        this.slotID = slotID;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public void setModuleSerialNumber(String moduleSerialNumber) {
        this.moduleSerialNumber = moduleSerialNumber;
    }

    public String getBasicIssuer() {
        return basicIssuer;
    }

    public void setBasicIssuer(String basicIssuer) {
        this.basicIssuer = basicIssuer;
    }

    public String getBasicSubject() {
        return basicSubject;
    }

    public void setBasicSubject(String basicSubject) {
        this.basicSubject = basicSubject;
    }

    public String getExtendedIssuer() {
        return extendedIssuer;
    }

    public void setExtendedIssuer(String extendedIssuer) {
        this.extendedIssuer = extendedIssuer;
    }

    public String getExtendedSubject() {
        return extendedSubject;
    }

    public void setExtendedSubject(String extendedSubject) {
        this.extendedSubject = extendedSubject;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Date getValidityNotAfter() {
        return validityNotAfter;
    }

    public void setValidityNotAfter(Date validityNotAfter) {
        this.validityNotAfter = validityNotAfter;
    }

    public Date getValidityNotBefore() {
        return validityNotBefore;
    }

    public void setValidityNotBefore(Date validityNotBefore) {
        this.validityNotBefore = validityNotBefore;
    }

    public boolean isKeyEncipherment() {
        return keyEncipherment;
    }

    public void setKeyEncipherment(boolean keyEncipherment) {
        this.keyEncipherment = keyEncipherment;
    }

    public KeyProvider getPrivateProvider() {
        return privateProvider;
    }

    public void setPrivateProvider(KeyProvider privateProvider) {
        this.privateProvider = privateProvider;
    }

    public void setLockedPrivateProvider(CertProvider lockedPrivateProvider) {
        this.lockedPrivateProvider = lockedPrivateProvider;
    }

    public boolean hasLockedPrivateProvider() {
        return lockedPrivateProvider != null;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Boolean getQualified() {
        return qualified == null ? Boolean.FALSE : qualified;
    }

    public void setQualified(Boolean qualified) {
        this.qualified = qualified;
    }

    public void setQualifyingCertificate(IQualifyingCertificate qualifyingCertificate) {
        this.qualifyingCertificate = qualifyingCertificate;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long session) {
        this.session = session;
    }

    public long getSignatureKey() {
        return signatureKey;
    }

    public void setSignatureKey(long signatureKey) {
        this.signatureKey = signatureKey;
    }
}
