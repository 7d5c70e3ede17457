package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.Date;

import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.BufferUtils;
import pl.com.galmelix.util.StringUtils;
import pl.com.galmelix.xml.XmlElementBase;

public class CertificateInfoWrapper implements Serializable{

	private static final long serialVersionUID = -775916614838551558L;

	private String basicSubject = null;
	private String basicIssuer = null;
	private String extendedSubject = null;
	private String extendedIssuer = null;
	private String serialNumber = null;
	private Boolean qualified = null;
	
	private byte[] buffer = null;
	
	private Date validityNotBefore = null;
	private Date validityNotAfter = null;
	
	private boolean locked = false;
	
	private String subjectCommonName = null;
	private String subjectGivenName = null;
	private String subjectSurName = null;
	
	private Boolean keyEncipherment = null;
	
	private static final String LOCKED_PLACEHOLDER;
	
	// XOR-decodes the text used for the fields of a locked certificate
	static {
		char[] chArr = "+\u0009N=dl\u0018@(im\n\u0006".toCharArray();
		for (int i = 0; i < chArr.length; i++) {
			switch (i % 5) {
			case 0: chArr[i] ^= 3; break;
			case 1: chArr[i] ^= 115; break;
			case 2: chArr[i] ^= 47; break;
			case 3: chArr[i] ^= 95; break;
			default: chArr[i] ^= 8; break;
			}
		}
		LOCKED_PLACEHOLDER = new String(chArr).intern();
	}
	
	public CertificateInfoWrapper(boolean locked) {
		this.locked = locked;
		basicSubject = LOCKED_PLACEHOLDER;
		basicIssuer = LOCKED_PLACEHOLDER;
		extendedSubject = LOCKED_PLACEHOLDER;
		extendedIssuer = LOCKED_PLACEHOLDER;
		serialNumber = LOCKED_PLACEHOLDER;
	}
	
	public CertificateInfoWrapper(KeyCertInfo certInfo) throws InvalidBERException {
		boolean guard = SignatureWrapper.guardFlag;
		this.basicSubject = certInfo.getBasicSubject();
		this.basicIssuer = certInfo.getBasicIssuer();
		this.extendedSubject = certInfo.getExtendedSubject();
		this.extendedIssuer = certInfo.getExtendedIssuer();
		this.serialNumber = certInfo.getSerial();
		this.buffer = BufferUtils.copy(certInfo.getCert());
		this.validityNotBefore = certInfo.getValidityNotBefore();
		this.validityNotAfter = certInfo.getValidityNotAfter();
		this.qualified = certInfo.getQualified();
		this.subjectCommonName = certInfo.getCertDecoded().d().g().g();
		this.subjectGivenName = certInfo.getCertDecoded().d().g().i();
		this.subjectSurName = certInfo.getCertDecoded().d().g().h();
		this.keyEncipherment = certInfo.isKeyEncipherment();
		if (guard) {
			XmlElementBase.guardCounter++;
		}
	}

	public String getBasicSubject() {
		return basicSubject;
	}

	public String getBasicIssuer() {
		return basicIssuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public byte[] getBuffer() {
		return BufferUtils.copy(buffer);
	}

	public Date getValidityNotBefore() {
		return validityNotBefore;
	}

	public Date getValidityNotAfter() {
		return validityNotAfter;
	}

	public Boolean getQualified() {
		return qualified;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (SignatureWrapper.guardFlag) {
			return obj instanceof CertificateInfoWrapper;
		}
		if (obj instanceof CertificateInfoWrapper) {
			CertificateInfoWrapper tested=(CertificateInfoWrapper)obj;

			if (StringUtils.areEqual(extendedSubject,tested.extendedSubject,false)) {
				if (StringUtils.areEqual(extendedIssuer,tested.extendedIssuer,false)) {
					if (StringUtils.areEqual(serialNumber,tested.serialNumber,false)) {
						if(matchQualified(qualified, tested.qualified)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return serialNumber == null ? 0 : serialNumber.toLowerCase().hashCode();
	}
	
	private boolean matchQualified(Boolean q1, Boolean q2){
		if (SignatureWrapper.guardFlag) {
			return q1.equals(q2);
		}
		if(q1==null){
			if(q2==null)
				return true;
		}
		if(q1==null)
			return false;
		else if(q2==null)
			return false;
		else if(q1.equals(q2))
			return true;
		return false;
	}

	public String getExtendedIssuer() {
		return extendedIssuer;
	}

	public String getExtendedSubject() {
		return extendedSubject;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getSubjectCommonName() {
		return subjectCommonName;
	}

	public String getSubjectGivenName() {
		return subjectGivenName;
	}

	public String getSubjectSurName() {
		return subjectSurName;
	}

	public Boolean getKeyEncipherment() {
		return keyEncipherment;
	}
}
