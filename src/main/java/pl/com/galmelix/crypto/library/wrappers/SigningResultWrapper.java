/*
 * Holds the outcome of one signing operation as plain properties set by the caller: the signed
 * data and signature file, an int result code, the time, certificate path, attributes, signature
 * type, time-stamping result and failure details. A new object reports RESULT_NONE and a fail code
 * of -1 until they are set.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.net.URI;
import java.util.Date;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.util.StringUtils;

public class SigningResultWrapper implements Serializable {
	
	private static final long serialVersionUID = 9086732279994031037L;
	
	public static final int RESULT_QUALIFIED = 0;
	public static final int RESULT_NONQUALIFIED = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_NONE = -1;

	private URI dataToSign = null;
	/**
	 * Starts at -1, the same value as RESULT_NONE; the other codes are 0, 1 and 2.
	 */
	private int result = -1;
	private Date time = null;
	private CertificateInfoWrapper[] certPath = null;
	private Attribute[] attributes = null;
	private URI signatureFile = null;
	/**
	 * Kept as bytes; setTextReport converts through StringUtils.toBytes and getTextReport converts
	 * back with StringUtils.toText, so callers only see strings.
	 */
	private byte[] textReport = null;
	private SignatureType signatureType = null;
	private TimeStampingResult timeStampingWrapper = null;
	private String stackTrace = null;
	private String failMessage = null;
	private int failCode = -1;
	
	public int getFailCode() {
		return failCode;
	}
	public String getFailMessage() {
		return failMessage;
	}
	/**
	 * Message and code are always set together, so a new message overwrites the previous code.
	 */
	public void setFailMessage(String message, int code) {
		this.failMessage = message;
		this.failCode = code;
	}
	public String getStackTrace() {
		return stackTrace;
	}
	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}
	public TimeStampingResult getTimeStampingWrapper() {
		return timeStampingWrapper;
	}
	public void setTimeStampingWrapper(TimeStampingResult timeStampingWrapper) {
		this.timeStampingWrapper = timeStampingWrapper;
	}
	public URI getDataToSign() {
		return dataToSign;
	}
	public void setDataToSign(URI dataToSign) {
		this.dataToSign = dataToSign;
	}
	public Attribute[] getAttributes() {
		return attributes;
	}
	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}
	/**
	 * The array is stored and returned as the same reference, so changes made by the caller show
	 * up in this object.
	 */
	public CertificateInfoWrapper[] getCertPath() {
		return certPath;
	}
	public void setCertPath(CertificateInfoWrapper[] certPath) {
		this.certPath = certPath;
	}
	public URI getSignatureFile() {
		return signatureFile;
	}
	public void setSignatureFile(URI signatureFile) {
		this.signatureFile = signatureFile;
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
	public String getTextReport() {
		return StringUtils.toText(textReport);
	}
	public void setTextReport(String textReport) {
		this.textReport = StringUtils.toBytes(textReport);
	}
	public SignatureType getSignatureType() {
		return signatureType;
	}
	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}
}
