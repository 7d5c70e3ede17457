package pl.com.galmelix.crypto.provider;

import java.util.Date;

/**
 * One password held by PasswordContainer: the key it opens, the number of uses left or the date it expires.
 */
class PasswordEntry {
    private KeyCertInfo keyCertInfo;
    private char[] password;
    private int validity;
    private Date validityDate;

    PasswordEntry(PasswordContainer container) {
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public char[] getPassword() {
        return password;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }

    public int getValidity() {
        return validity;
    }

    public void decreaseValidity() {
        validity--;
    }

    public void setValidityDate(Date validityDate) {
        this.validityDate = validityDate;
    }

    public Date getValidityDate() {
        return validityDate;
    }

    public void setKeyCertInfo(KeyCertInfo keyCertInfo) {
        this.keyCertInfo = keyCertInfo;
    }

    public KeyCertInfo getKeyCertInfo() {
        return keyCertInfo;
    }
}
