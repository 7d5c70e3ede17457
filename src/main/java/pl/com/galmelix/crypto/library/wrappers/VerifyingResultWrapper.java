/*
 * Collects what a signature verification reports: status, data and signed-data URIs, a time and
 * its source, certificate path, attributes, signature type, two TimeStampingResult objects,
 * failure details, CRL data and a LocalStore. It is a mutable bean in which each field is null or
 * -1 until a setter fills it, and no method checks one field against another. The text report is
 * kept as bytes and turned back into a String on every get.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.net.URI;
import java.util.Date;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.util.StringUtils;
import pl.com.galmelix.localstore.LocalStore;

public class VerifyingResultWrapper implements Serializable {

	private static final long serialVersionUID = -4018270038512772737L;
	
	/**
	 * Same names and values as SigningResult's RESULT_ constants, so a status int means the same
	 * in both classes.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NOTCOMPLETED = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_NONE = -1;
	
	private URI dataToVerify = null;
	/**
	 * Starts at RESULT_NONE (-1), so an untouched result is distinguishable from RESULT_OK (0).
	 */
	private int result = RESULT_NONE;
	private Date time = null;
	private CertificateInfoWrapper[] certPath = null;
	private Attribute[] attributes = null;
	private URI signedData = null;
	/**
	 * Filled by setTextReport through StringUtils.toBytes and converted back by getTextReport on
	 * every call.
	 */
	private byte[] textReport = null;
	private SignatureType signatureType = null;
	/**
	 * Two independent slots with their own getters and setters; neither is filled from the other.
	 */
	private TimeStampingResult timeStampingWrapper = null;
	private TimeStampingResult contentTimeStampingWrapper = null;
	private String failureMessage = null;
	private String stackTrace = null;
	/**
	 * Extends TimeStampingResult's codes: 0 and 1 carry the same meaning as its constants, while 2
	 * and 3 exist only here.
	 */
	public static final int TIMESOURCE_TIMESTAMP = 0;
	public static final int TIMESOURCE_SYSTEM_TIME = 1;
	public static final int TIMESOURCE_USER_TIME = 2;
	public static final int TIMESOURCE_SIGNING_TIME = 3;
	/**
	 * -1 matches none of the TIMESOURCE_ constants, marking that no time source has been set.
	 */
	private int timeSource = -1;
	/**
	 * -1 until setFailureMessage supplies a code along with the message.
	 */
	private int failCode = -1;
	/**
	 * Public, so callers can change both CRL fields directly as well as through the setters at the
	 * end of the class.
	 */
	public String crlSerialNumber = null;
	public Date crlThisUpdate = null;
	/**
	 * Not transient, so serializing this wrapper also writes the store, which must then be
	 * serializable at runtime.
	 */
	private LocalStore verifyingLocalStore = null;
	
	public void setVerifyingLocalStore(LocalStore verifyingLocalStore) {
		this.verifyingLocalStore = verifyingLocalStore;
	}
	public LocalStore getVerifyingLocalStore(){
		return this.verifyingLocalStore;
	}

	public int getFailCode() {
		return failCode;
	}
	public String getFailureMessage() {
		return failureMessage;
	}
	/**
	 * Message and code are set in one call so they stay paired.
	 */
	public void setFailureMessage(final String failureMessage, final int failCode) {
		this.failureMessage = failureMessage;
		this.failCode = failCode;
	}
	public String getStackTrace() {
		return stackTrace;
	}
	public void setStackTrace(final String stackTrace) {
		this.stackTrace = stackTrace;
	}
	public TimeStampingResult getTimeStampingWrapper() {
		return timeStampingWrapper;
	}
	public void setTimeStampingWrapper(final TimeStampingResult timeStampingWrapper) {
		this.timeStampingWrapper = timeStampingWrapper;
	}
	public URI getDataToVerify(){
		return this.dataToVerify;
	}
	
	public void setDataToVerify(final URI dataToVerify){
		this.dataToVerify = dataToVerify;
	}
	
	public Attribute[] getAttributes() {
		return attributes;
	}
	
	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}
	
	public CertificateInfoWrapper[] getCertPath() {
		return this.certPath;
	}
	
	public void setCertPath(CertificateInfoWrapper[] certPath) {
		this.certPath = certPath;
	}
	
	public URI getSignedData() {
		return signedData;
	}
	
	public void setSignedData(URI signedDataFile) {
		this.signedData = signedDataFile;
	}
	
	public int getResult() {
		return result;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	
	public Date getTime() {
		return time;
	}
	
	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Converts the stored bytes on each call; when no report was set, the result is whatever
	 * StringUtils.fromBytes gives for null.
	 */
	public String getTextReport() {
		return StringUtils.fromBytes(this.textReport);
	}
	
	/**
	 * The string itself is converted to bytes and kept; no file is opened here.
	 */
	public void setTextReport(String textReportPath) {
		this.textReport = StringUtils.toBytes(textReportPath);
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}

	public int getTimeSource() {
		return timeSource;
	}

	/**
	 * Meant for one of the four TIMESOURCE_ constants, but any int is stored without a check.
	 */
	public void setTimeSource(int timeSource) {
		this.timeSource = timeSource;
	}
	
	public TimeStampingResult getContentTimeStampingWrapper() {
		return this.contentTimeStampingWrapper;
	}
	public void setContentTimeStampingWrapper(final TimeStampingResult contentTimeStampingWrapper) {
		this.contentTimeStampingWrapper = contentTimeStampingWrapper;
	}
	public String getCrlSerialNumber() {
		return crlSerialNumber;
	}
	public void setCrlSerialNumber(String crlSerialNumber) {
		this.crlSerialNumber = crlSerialNumber;
	}
	public Date getCrlThisUpdate() {
		return crlThisUpdate;
	}
	public void setCrlThisUpdate(Date crlThisUpdate) {
		this.crlThisUpdate = crlThisUpdate;
	}
}
