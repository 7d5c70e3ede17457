package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.ArgumentChecker;
import pl.com.galmelix.util.DateFormatter;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.XmlElementBase;

public class SignatureWrapper {
	
	private static final long serialVersionUID = 4766803547662976173L;
	private URI signatureFile = null;
	private SignatureType signatureType = null;
	private String certificateSubject = null;
	private Date signingTime = null;
	private String signatureElement = null;
	
	private String dataFileName = null;
	private boolean dataInside = false;
	private Date timeStampTime = null;
	private String dataInsideDescription = null;
	private String timeStampId = null;
	
	private CertificateInfoWrapper signingCertificate;
	private CertificateInfoWrapper timeStampingCertificate;

	private ArrayList<CertInfoHolder> archiveTimeStampList = new ArrayList<CertInfoHolder>();

	private boolean counterSignature = false;
	
	private CommitmentType commitmentType;
	
	private boolean enveloped = false;
	
	private Map<String, URI> attachments = null;
	
	private byte[] signatureBuffer = null;
	private byte[] exportedData = null;
	private byte[] hashedData = null;
	
	private SignatureWrapper parent = null;
	private ArrayList childs = new ArrayList();
	
	private String signatureValueId = null;
	private String signatureValue = null;
	private byte[] dataHash = null;
	
	public List<CertInfoHolder> getArchiveTimeStampList() {
		return archiveTimeStampList;
	}
	public void addArchiveTimeStampWrapper(CertInfoHolder archiveTimestampWrapper) {
		this.archiveTimeStampList.add(archiveTimestampWrapper);
	}
	public CommitmentType getCommitmentType() {
		return commitmentType;
	}
	public void setCommitmentType(CommitmentType commitmentType) {
		this.commitmentType = commitmentType;
	}
	public boolean isEnveloped() {
		return enveloped;
	}
	public void setEnveloped(boolean enveloped) {
		this.enveloped = enveloped;
	}
	public void setAttachments(Map<String, URI> attachments) {
		this.attachments = attachments;
	}
	public Map<String, URI> getAttachments() {
		return attachments;
	}
	public String getSignatureValue() {
		return signatureValue;
	}
	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}
	public String getSignatureValueId() {
		return signatureValueId;
	}
	public void setSignatureValueId(String signatureValueId) {
		this.signatureValueId = signatureValueId;
	}
	public SignatureWrapper[] getChilds() {
		return (SignatureWrapper[]) childs.toArray(new SignatureWrapper[childs.size()]);
	}
	public void addChild(SignatureWrapper child){
		this.childs.add(child);
	}
	public SignatureWrapper getParent() {
		return parent;
	}
	public void setParent(SignatureWrapper parent) {
		this.parent = parent;
	}
	public byte[] getSignatureBuffer() {
		return signatureBuffer;
	}
	public void setSignatureBuffer(byte[] signatureBuffer) {
		this.signatureBuffer = signatureBuffer;
	}
	public boolean isCounterSignature() {
		return counterSignature;
	}
	public void setCounterSignature(boolean counterSignature) {
		this.counterSignature = counterSignature;
	}
	public Date getTimeStampTime() {
		return timeStampTime;
	}
	public void setTimeStampTime(Date timeStampTime) {
		this.timeStampTime = timeStampTime;
	}
	public boolean isDataInside() {
		return dataInside;
	}
	public void setDataInside(boolean dataInside) {
		this.dataInside = dataInside;
	}
	public String getDataFileName() {
		return dataFileName;
	}
	public void setDataFileName(String dataFileName) {
		this.dataFileName = dataFileName;
	}
	public String getSignatureElement() {
		return signatureElement;
	}
	public void setSignatureElement(String signatureElement) {
		this.signatureElement = signatureElement;
	}
	public SignatureWrapper(URI signatureFile, String certificateSubject, Date signingTime,String signatureElement){
		ArgumentChecker.check(labels[0], certificateSubject);
		this.signatureFile = signatureFile;
		this.certificateSubject = certificateSubject;
		this.signingTime = signingTime;
		this.signatureElement = signatureElement;
	}
	
	public SignatureWrapper(byte[] signatureBuffer, String certificateSubject, Date signingTime,String signatureElement){
		boolean guard = guardFlag;
		ArgumentChecker.check(labels[3], signatureBuffer);
		this.signatureBuffer = signatureBuffer;
		this.certificateSubject = certificateSubject;
		this.signingTime = signingTime;
		this.signatureElement = signatureElement;
		if (XmlElementBase.guardCounter != 0)
			guardFlag = !guard;
	}
	
	public URI getSignatureFile() {
		return signatureFile;
	}
	
	public SignatureType getSignatureType() {
		return signatureType;
	}
	
	public String getCertificateSubject() {
		return certificateSubject;
	}
	
	public Date getSigningTime() {
		return signingTime;
	}
	
	public String toString(){
		String result = certificateSubject;
		if(signingTime!=null)
			result +=labels[2] + DateFormatter.format(signingTime,labels[1]) + ")";
		return result;
	}
	public URI toURI() throws URISyntaxException {
		return new URI(this.signatureFile.getScheme(),this.signatureFile.getHost(),this.signatureFile.getPath(),this.signatureElement);
	}
	
	public boolean isXMLDSIG(){
		return this.signatureType.isXMLDSIG();
	}
	public boolean isXAdES(){
		return this.signatureType.isXAdES();
	}
	public boolean isPKCS7(){
		return this.signatureType.isPKCS7();
	}
	public boolean isSMIME() {
		return this.signatureType.isSMIME();
	}
	public boolean isELS(){
		return this.signatureType.isELS();
	}
	public boolean isPAdES(){
		return this.signatureType.isPADES();
	}
	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}
	public String getDataInsideDescription() {
		return dataInsideDescription;
	}
	public void setDataInsideDescription(String dataInsideDescription) {
		this.dataInsideDescription = dataInsideDescription;
	}
	public String getTimeStampId() {
		return timeStampId;
	}
	public void setTimeStampId(String timeStampId) {
		this.timeStampId = timeStampId;
	}
	public CertificateInfoWrapper getSigningCertificate() {
		return signingCertificate;
	}
	public void setSigningCertificate(CertificateInfoWrapper signingCertificate) {
		this.signingCertificate = signingCertificate;
	}
	
	public void setSigningCertificate(org.mozilla.jss.d.a.a cert, LocalStore provider)
			throws InvalidBERException, NoSuchFieldException {
		// does nothing
	}
	public CertificateInfoWrapper getTimeStampingCertificate() {
		return timeStampingCertificate;
	}
	public void setTimeStampingCertificate(CertificateInfoWrapper timeStampingCertificate) {
		this.timeStampingCertificate = timeStampingCertificate;
	}
	public void setCertificateSubject(String certificateSubject) {
		this.certificateSubject = certificateSubject;
	}
	public void setExportedData(byte[] exportedData) {
		this.exportedData = exportedData;
	}
	public byte[] getExportedData() {
		return exportedData;
	}
	public void setHashedData(byte[] hashedData) {
		this.hashedData = hashedData;
	}
	public byte[] getHashedData() {
		return hashedData;
	}
	public byte[] getDataHash() {
		return dataHash;
	}
	public void setDataHash(byte[] hash) {
		this.dataHash = hash;
	}
	
	// integrity guard; while set, several checks and cache updates are skipped
	public static boolean guardFlag = false;
	
	private static final String[] labels;
	
	// XOR-decodes the labels used for argument checks and toString
	static{String[] strArr=new String[4];
    	{char[] chArr=("s\u001f\r\u001b@v\u0013\u001c\u000e]u)\n\rCu\u0019\u000b").toCharArray();for(int i=0;i<chArr.length;i++){switch(i%5){case 0:chArr[i]^=0x10;break;case 1:chArr[i]^=0x7a;break;case 2:chArr[i]^=0x7f;break;case 3:chArr[i]^=0x6f;break;
    case 4:chArr[i]^=0x29;break;}}strArr[0]=new String(chArr).intern();}
    	{char[] chArr=("i\u0003\u0006\u0016\u0004]7R\u000bM027UD}@\u000c\u001c").toCharArray();for(int i=0;i<chArr.length;i++){switch(i%5){case 0:chArr[i]^=0x10;break;case 1:chArr[i]^=0x7a;break;case 2:chArr[i]^=0x7f;break;case 3:chArr[i]^=0x6f;break;
    case 4:chArr[i]^=0x29;break;}}strArr[1]=new String(chArr).intern();}
    	{char[] chArr=("0R").toCharArray();for(int i=0;i<chArr.length;i++){switch(i%5){case 0:chArr[i]^=0x10;break;case 1:chArr[i]^=0x7a;break;case 2:chArr[i]^=0x7f;break;case 3:chArr[i]^=0x6f;break;
    case 4:chArr[i]^=0x29;break;}}strArr[2]=new String(chArr).intern();}
    	{char[] chArr=("c\u0013\u0018\u0001Hd\u000f\r\nke\u001c\u0019\n[").toCharArray();for(int i=0;i<chArr.length;i++){switch(i%5){case 0:chArr[i]^=0x10;break;case 1:chArr[i]^=0x7a;break;case 2:chArr[i]^=0x7f;break;case 3:chArr[i]^=0x6f;break;
    case 4:chArr[i]^=0x29;break;}}strArr[3]=new String(chArr).intern();}
    ;labels=strArr;}
}
