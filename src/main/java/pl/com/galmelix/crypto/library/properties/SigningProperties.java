/*
 * Carries the options for creating a signature: signer key and certificate, crypto provider,
 * signature type, digest algorithm, encoding, time-stamping and policy settings, PDF settings,
 * attachments and several boolean switches. Every accessor stores or returns the reference as is,
 * with no validation or copying, so lists and nested property objects are shared with the caller.
 * The constructor resets defaults. When the static VerifyingProperties.instrumentationEnabled flag
 * is set, it also increments the static XmlElementBase.counter. SignaturePolicyProperties later
 * reads that counter to decide whether to invert the flag.
 */
package pl.com.galmelix.crypto.library.properties;

import java.net.URI;
import java.util.List;

import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.interfaces.CryptoProvider;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.TransportResource;
import pl.com.galmelix.xml.XmlElementBase;
import pl.com.galmelix.xml.pdf.properties.PdfProperties;
import pl.com.galmelix.xml.elements.ClaimedRole;
import pl.com.galmelix.xml.elements.ProductionPlace;

public class SigningProperties {

    private ProductionPlace signatureProductionPlace;
    private ClaimedRole claimedRole;

    /**
     * These three switches start false; the constructor assigns counterSignature and
     * removeExistedSignature explicitly, while parallelSignature keeps the Java default.
     */
    private boolean counterSignature;
    private boolean removeExistedSignature;
    private boolean parallelSignature;

    /**
     * Null until setTimeStampingProperties is called; the constructor does not create a default
     * instance.
     */
    private TimeStampingProperties timeStampingProperties;

    /**
     * publicProvider, keyCertInfo, signatureType and localStore have no defaults and stay null
     * until their setters are called.
     */
    private CryptoProvider publicProvider;
    private KeyCertInfo keyCertInfo ;
    private boolean timeStampInputData ;
    private SignatureType signatureType ;

    private LocalStore localStore ;

    private boolean encodeToBase64 ;
    private boolean dataAttach ;
    /**
     * Initialized from the static defaultEncoding, which is declared further down; the forward
     * reference works because static fields are initialized when the class loads, before any
     * instance field initializer runs.
     */
    private String encoding = defaultEncoding;

    /**
     * The initializers for digestAlgorithm, eDeclaration, commitmentType, dataLocation and
     * enveloped give the same values the constructor assigns again, so changing one of these
     * defaults means editing both places.
     */
    private SupportedDigestAlgorithm digestAlgorithm = SupportedDigestAlgorithm.SHA256;

    /**
     * Exposed through setEDeklaracja and isEDeklaracja, whose names differ from the field's.
     */
    private boolean eDeclaration = false;

    private CommitmentType commitmentType = CommitmentType.NOT_SET;

    /**
     * Null unless set; the constructor also resets it to null.
     */
    private URI dataLocation = null;

    /**
     * pdfProperties, attachments and signaturePolicyProperties are neither initialized nor
     * assigned by the constructor, so they are null on a new instance.
     */
    private PdfProperties pdfProperties;

    private boolean enveloped = false;

    private List<URI> attachments;

    /**
     * Null by default; the constructor resets it explicitly as well.
     */
    private TransportResource contentTimeStamp;

    private SignaturePolicyProperties signaturePolicyProperties;

    public TransportResource getContentTimeStamp() {
        return contentTimeStamp;
    }

    public void setContentTimeStamp(TransportResource contentTimeStamp) {
        this.contentTimeStamp = contentTimeStamp;
    }

    /**
     * @return the counterSignature
     */
    public boolean isCounterSignature() {
        return counterSignature;
    }

    /**
     * @param counterSignature the counterSignature to set
     */
    public void setCounterSignature(boolean counterSignature) {
        this.counterSignature = counterSignature;
    }

    /**
     * @return the claimedRole
     */
    public ClaimedRole getClaimedRole() {
        return claimedRole;
    }

    /**
     * @param claimedRole the claimedRole to set
     */
    public void setClaimedRole(ClaimedRole claimedRole) {
        this.claimedRole = claimedRole;
    }

    /**
     * @return the dataAttach
     */
    public boolean isDataAttach() {
        return dataAttach;
    }

    /**
     * @param dataAttach the dataAttach to set
     */
    public void setDataAttach(boolean dataAttach) {
        this.dataAttach = dataAttach;
    }

    /**
     * @return the signatureProductionPlace
     */
    public ProductionPlace getSignatureProductionPlace() {
        return signatureProductionPlace;
    }

    /**
     * @param signatureProductionPlace the signatureProductionPlace to set
     */
    public void setSignatureProductionPlace(ProductionPlace signatureProductionPlace) {
        this.signatureProductionPlace = signatureProductionPlace;
    }

    /**
     * @return the removeExistedSignature
     */
    public boolean isRemoveExistedSignature() {
        return removeExistedSignature;
    }

    /**
     * @param removeExistedSignature the removeExistedSignature to set
     */
    public void setRemoveExistedSignature(boolean removeExistedSignature) {
        this.removeExistedSignature = removeExistedSignature;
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
     * @return the timeStampInputData
     */
    public boolean isTimeStampInputData() {
        return timeStampInputData;
    }

    /**
     * @param timeStampInputData the timeStampInputData to set
     */
    public void setTimeStampInputData(boolean timeStampInputData) {
        this.timeStampInputData = timeStampInputData;
    }

    /**
     * @return the signatureType
     */
    public SignatureType getSignatureType() {
        return signatureType;
    }

    /**
     * @param signatureType the signatureType to set
     */
    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    /**
     * @return the parallelSignature
     */
    public boolean isParallelSignature() {
        return parallelSignature;
    }

    /**
     * @param parallelSignature the parallelSignature to set
     */
    public void setParallelSignature(boolean parallelSignature) {
        this.parallelSignature = parallelSignature;
    }

    /**
     * @return the encodeToBase64
     */
    public boolean isEncodeToBase64() {
        return encodeToBase64;
    }

    /**
     * @param encodeToBase64 the encodeToBase64 to set
     */
    public void setEncodeToBase64(boolean encodeToBase64) {
        this.encodeToBase64 = encodeToBase64;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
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

    public void setEDeklaracja(boolean value) {
        eDeclaration = value;
    }

    public boolean isEDeklaracja() {
        return eDeclaration;
    }

    /**
     * Ustawia zobowiązanie złożenia podpisu
     * @param value
     */
    public void setCommitmentType(CommitmentType value) {
        commitmentType = value;
    }

    /**
     * @return the commitmentType
     */
    public CommitmentType getCommitmentType() {
        return commitmentType;
    }

    /**
     * Accepts null, which restores the constructor's default.
     */
    public void setDataLocation(URI value) {
        dataLocation = value;

    }
    public URI getDataLocation() {
        return dataLocation;
    }

    public PdfProperties getPdfProperties() {
        return pdfProperties;
    }

    public void setPdfProperties(PdfProperties pdfProperties) {
        this.pdfProperties = pdfProperties;
    }

    public void setEnveloped( boolean value ) {
        enveloped = value;
    }

    public boolean isEnveloped() {
        return enveloped;
    }

    /**
     * Stores the caller's list itself, so later changes to that list are seen through
     * getAttachments.
     */
    public void setAttachments(List<URI> value) {
        attachments = value;
    }

    public List<URI> getAttachments() {
        return attachments;
    }

    public SignaturePolicyProperties getSignaturePolicyProperties() {
        return signaturePolicyProperties;
    }

    public void setSignaturePolicyProperties(SignaturePolicyProperties signaturePolicyProperties) {
        this.signaturePolicyProperties = signaturePolicyProperties;
    }

    /**
     * A string literal is already pooled, so intern() returns that same object and all
     * default-constructed instances share one String.
     */
    final private static String defaultEncoding = "UTF-8".intern();
    public SigningProperties()
    {
        // Snapshot of the shared flag taken before any assignment; the increment below depends on
        // this value, not on any later change to the static.
        boolean instrumentationEnabled = VerifyingProperties.instrumentationEnabled;
        timeStampInputData = false;

        digestAlgorithm = SupportedDigestAlgorithm.SHA256;
        eDeclaration = false;
        commitmentType = CommitmentType.NOT_SET;
        enveloped = false;
        dataAttach = false;
        // encodeToBase64 defaults to true here, unlike the other boolean switches, which start
        // false.
        encodeToBase64 = true;
        signatureProductionPlace = null;
        claimedRole = null;
        counterSignature = false;
        removeExistedSignature = false;
        contentTimeStamp = null;
        encoding =  defaultEncoding;
        dataLocation = null;

        // counts constructions while the shared flag is set
        if (instrumentationEnabled) {
            // Shared with SignaturePolicyProperties, whose constructor inverts the flag once this
            // counter is non-zero. Example: flag true and counter 0; constructing
            // SigningProperties makes the counter 1; constructing SignaturePolicyProperties then
            // sets the flag false, so further SigningProperties leave the counter at 1.
            XmlElementBase.counter++;
        }
    }


}
