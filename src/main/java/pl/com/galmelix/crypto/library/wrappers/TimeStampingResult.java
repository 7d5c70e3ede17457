/*
 * Holds the outcome of a time-stamping step: a time and whether it came from a timestamp or the
 * system clock, a certificate path, attributes, a failure message with its code, and a certificate
 * object. VerifyingResultWrapper keeps two of these.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.Date;

public class TimeStampingResult implements Serializable {

	private static final long serialVersionUID = -6235866067978777324L;

	public static final int TIMESOURCE_TIMESTAMP = 0;
	public static final int TIMESOURCE_SYSTEM_TIME = 1;

	/**
	 * Defaults to TIMESOURCE_SYSTEM_TIME (1), so a result counts as system time until
	 * setTimeSource(TIMESOURCE_TIMESTAMP) is called.
	 */
	private int timeSource = TIMESOURCE_SYSTEM_TIME;
	private Date time = null;
	private CertificateInfoWrapper[] certPath = null;
	private Attribute[] attributes = null;
	private String failureMessage = null;
	/**
	 * Starts at 0 and changes only together with failureMessage through setFailure.
	 */
	private int failCode;
	/**
	 * Not transient, so serializing this result also writes this object, which then must be
	 * serializable at runtime.
	 */
	private org.mozilla.jss.d.a.a certificate = null;
	
	public int getFailCode() {
		return failCode;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	/**
	 * Message and code are set in one call so they stay paired.
	 */
	public void setFailure(final String failureMessage, final int failCode) {
		this.failureMessage = failureMessage;
		this.failCode = failCode;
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

	public int getTimeSource() {
		return timeSource;
	}

	public void setTimeSource(int timeSource) {
		this.timeSource = timeSource;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public org.mozilla.jss.d.a.a getCertificate() {
		return certificate;
	}

	public void setCertificate(org.mozilla.jss.d.a.a certificate) {
		this.certificate = certificate;
	}
}
