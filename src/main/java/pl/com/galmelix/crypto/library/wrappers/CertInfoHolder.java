/*
 * Groups a date, a name and a CertificateInfoWrapper into one mutable holder, and each field
 * starts null and changes only through its setter.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

public class CertInfoHolder {
	
	private Date time = null;
	private String name = null;
	private CertificateInfoWrapper certInfo = null;
	
	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CertificateInfoWrapper getCertInfo() {
		return certInfo;
	}

	/**
	 * Only stores the reference, yet callers must still catch or declare the two checked
	 * exceptions in the signature.
	 */
	public void setCertInfo(CertificateInfoWrapper certInfo) throws InvalidBERException, NoSuchFieldException {
		this.certInfo = certInfo;
	}
	
}
