/*
 * Holds time-stamping options: a host string, a KeyCertInfo with its CryptoProvider, an
 * authorisation flag, a policy string and a digest algorithm. There is no constructor logic; every
 * accessor reads or writes its field directly, so nested objects are shared by reference.
 * SigningProperties and VerifyingProperties each hold one instance of it.
 */
package pl.com.galmelix.crypto.library.properties;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;

public class TimeStampingProperties
{
    /**
     * timeStampHost, keyCertInfo, publicProvider and policy start null and have no fallback here.
     */
    private String timeStampHost;
    private KeyCertInfo keyCertInfo;
    private CryptoProvider publicProvider;
    /**
     * Starts false, the Java default for boolean.
     */
    private boolean authorisation;
    private String policy ;
    /**
     * SHA256 unless setDigestAlgorithm replaces it; that setter accepts and stores null as well.
     */
    private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.SHA256;

    /**
     * @return the authorisation
     */
    public boolean isAuthorisation() {
        return authorisation;
    }

    /**
     * @param authorisation the authorisation to set
     */
    public void setAuthorisation(boolean authorisation) {
        this.authorisation = authorisation;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String value) {
        this.policy = value;
    }

    /**
     * @return the publicProvider
     */
    public CryptoProvider getPublicProvider() {
        return publicProvider;
    }

    /**
     * @param publicProvider the publicProvider to set
     */
    public void setPublicProvider(CryptoProvider publicProvider) {
        this.publicProvider = publicProvider;
    }

    /**
     * @return the keyCertInfo
     */
    public KeyCertInfo getKeyCertInfo() {
        return keyCertInfo;
    }

    /**
     * @param keyCertInfo the keyCertInfo to set
     */
    public void setKeyCertInfo(KeyCertInfo keyCertInfo) {
        this.keyCertInfo = keyCertInfo;
    }

    public String getTimeStampHost()
    {
        return timeStampHost;
    }

    public void setTimeStampHost(String value)
    {
        this.timeStampHost =  value;
    }

    /**
     * @return the digestAlgorithm
     */
    public SupportedDigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    /**
     * @param digestAlgorithm the digestAlgorithm to set
     */
    public void setDigestAlgorithm(
            SupportedDigestAlgorithm digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

}
