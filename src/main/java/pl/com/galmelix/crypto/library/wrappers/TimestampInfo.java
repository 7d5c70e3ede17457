/*
 * Describes a timestamp as a mutable holder of time, issuer, subject and serial number, plus a
 * certificate object whose encoding getEncoded returns. Unlike TimeStampingResult it is not
 * Serializable.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;

public class TimestampInfo {
	private Date time;
	private String issuer;
	private String subject;
	private String serialNumber;
	private org.mozilla.jss.d.a.a certificate;
	/**
	 * Passes the stored certificate to org.mozilla.jss.asn1.i.a and returns its bytes; the field
	 * is null until setCertificate is called.
	 */
	public byte[] getEncoded(){
		return org.mozilla.jss.asn1.i.a(certificate);
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(final String issuer) {
		this.issuer = issuer;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(final Date time) {
		this.time = time;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(final String subject) {
		this.subject = subject;
	}
	public org.mozilla.jss.d.a.a getCertificate() {
		return certificate;
	}
	public void setCertificate(final org.mozilla.jss.d.a.a certificate) {
		this.certificate = certificate;
	}
	
	
}
