/*
 * Holds verification options: the date to verify at, a LocalStore, and revocation and CRL
 * switches. It also carries a signature type to produce, time-stamp settings and id, data file
 * URIs, a signed data buffer, enveloped-signature data and a digest algorithm. The empty
 * constructor leaves everything to field initializers, and each accessor reads or writes its field
 * directly. It declares the public static instrumentationEnabled flag, which the SigningProperties
 * and SignaturePolicyProperties constructors read and SignaturePolicyProperties can invert.
 */
package pl.com.galmelix.crypto.library.properties;

import java.net.URI;
import java.util.Date;
import java.util.Map;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.localstore.LocalStore;

public class VerifyingProperties
{
	/**
	 * Null until set; no fallback date is chosen here.
	 */
	private Date verifyingDate;
    private LocalStore localStore;
    /**
     * Starts false, while verifyOnCRL starts true, so a new instance reports isVerifyOnCRL true
     * and isVerifyWithRevocationValues false.
     */
    private boolean verifyWithRevocationValues;
    private SignatureType newSignatureType;
    private String timeStampId;
    private URI p7DataFileName;
    /**
     * Stored and returned as the same array, not a copy, so writes the caller makes after
     * setSignedDataBuffer show up through getSignedDataBuffer.
     */
    private byte[] signedDataBuffer;
    private TimeStampingProperties timeStampingProperties;
    /**
     * Null on a new instance, like the other URI fields.
     */
    private URI documentDependenciesFolder = null;
    private String signatureFileLocation ;
    private URI xAdESDataFileName;
    private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.SHA256;

    //for enveloped signatures
    private boolean envelopedSignature = false;
    /**
     * Held by reference and null until setAttachments is called; keys and values are whatever URIs
     * the caller supplies.
     */
    private Map<URI, URI> attachments;

    private boolean verifyOnCRL = true;
    /**
     * All defaults come from the field initializers: verifyOnCRL true, envelopedSignature false,
     * digestAlgorithm SHA256, and null for every other object field.
     */
    public VerifyingProperties()
    {

    }

    public URI getDocumentDependenciesFolder() {
        return documentDependenciesFolder;
    }

    public void setDocumentDependenciesFolder(URI folder) {
        documentDependenciesFolder = folder;
    }

    public boolean isEnvelopedSignature() {
        return envelopedSignature;
    }

    public void setEnvelopedSignature(boolean envelopedSignature) {
        this.envelopedSignature = envelopedSignature;
    }

    public void setAttachments(Map<URI, URI> attachments) {
        this.attachments = attachments;
    }

    public Map<URI, URI> getAttachments() {
        return attachments;
    }

    /**
     * @return the signedDataBuffer
     */
    public byte[] getSignedDataBuffer() {
        return signedDataBuffer;
    }

    /**
     * @param signedDataBuffer the signedDataBuffer to set
     */
    public void setSignedDataBuffer(byte[] signedDataBuffer) {
        this.signedDataBuffer = signedDataBuffer;
    }

    /**
     * @return the timeStampingProperties
     */
    public TimeStampingProperties getTimeStampingProperties() {
        return timeStampingProperties;
    }

    /**
     * @param timeStampingProperties the timeStampingProperties to set
     */
    public void setTimeStampingProperties(TimeStampingProperties timeStampingProperties) {
        this.timeStampingProperties = timeStampingProperties;
    }

    /**
     * @return the signatureType
     */
    public SignatureType getNewSignatureType() {
        return newSignatureType;
    }

    /**
     * @param signatureType the signatureType to set
     */
    public void setNewSignatureType(SignatureType signatureType) {
        this.newSignatureType = signatureType;
    }

    /**
     * @return the verifyWithRevocationValues
     */
    public boolean isVerifyWithRevocationValues() {
        return verifyWithRevocationValues;
    }

    /**
     * @param verifyWithRevocationValues the verifyWithRevocationValues to set
     */
    public void setVerifyWithRevocationValues(boolean verifyWithRevocationValues) {
        this.verifyWithRevocationValues = verifyWithRevocationValues;
    }

    /**
     * @return the date
     */
    public Date getVerifyingDate() {
        return verifyingDate;
    }

    /**
     * @param date the date to set
     */
    public void setVerifyingDate(Date date) {
        this.verifyingDate = date;
    }

    /**
     * @return the localStore
     */
    public LocalStore getLocalStore() {
        return localStore;
    }

    /**
     * @param localStore the localStore to set
     */
    public void setLocalStore(LocalStore localStore) {
        this.localStore = localStore;
    }

    /**
     * @return the timeStampId
     */
    public String getTimeStampId() {
        return timeStampId;
    }

    /**
     * @param xmlTimeStampId the timeStampId to set
     */
    public void setTimeStampId(String xmlTimeStampId) {
        this.timeStampId = xmlTimeStampId;
    }

    /**
     * @return the p7DataFileName
     */
    public URI getP7DataFileName() {
        return p7DataFileName;
    }

    /**
     * @param p7DataFileName the p7DataFileName to set
     */
    public void setP7DataFileName(URI p7DataFileName) {
        this.p7DataFileName = p7DataFileName;
    }


    /**
     * @return the signatureFileLocation
     */
    public String getSignatureFileLocation() {
        return signatureFileLocation;
    }

    /**
     * @param signatureFileLocation the signatureFileLocation to set
     */
    public void setSignatureFileLocation(String signatureFileLocation) {
        this.signatureFileLocation = signatureFileLocation;
    }

    /**
     * @return the verifyOnCRL
     */
    public boolean isVerifyOnCRL() {
        return verifyOnCRL;
    }

    /**
     * @param verifyOnCRL the verifyOnCRL to set
     */
    public void setVerifyOnCRL(boolean verifyOnCRL) {
        this.verifyOnCRL = verifyOnCRL;
    }

    public URI getXAdESDataFileName() {
        return xAdESDataFileName;
    }

    public void setXAdESDataFileName(URI value) {
        xAdESDataFileName = value;
    }

    /**
     * Separate from any digest algorithm held in timeStampingProperties; each is set
     * independently.
     */
    public SupportedDigestAlgorithm getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(
            SupportedDigestAlgorithm digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * Process-wide flag, false at class load. SigningProperties increments XmlElementBase.counter
     * while it is true, and SignaturePolicyProperties inverts it whenever that counter is
     * non-zero. Its value therefore depends on the order of those constructions.
     */
    public static boolean instrumentationEnabled = false;

}
