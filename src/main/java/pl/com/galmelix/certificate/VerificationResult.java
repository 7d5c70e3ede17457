package pl.com.galmelix.certificate;

import java.util.ArrayList;
import java.util.List;

/**
 * What CertificateValidator found for a certificate in the trusted lists: the list's scheme header and,
 * when the issuer is a listed service, its provider and service. The getters that CertificateUtils reads
 * are made from the service found: status, type (the qualification), provider and service names.
 */
public class VerificationResult {
	private String verificationTime, version, sequenceNumber, operatorName, language, operatorElectronicAddress;
	private String schemeName, schemeInformationUri, statusDeterminationApproach, policyOrLegalNotice;
	private String issueDateTime, nextUpdate, distributionPoint, providerName, providerElectronicAddress;
	private String providerInformationUri, serviceType, serviceName, certificate, serviceSubject, serviceStatus;
	private String statusStartingTime, supplyPoint;
	private Params operatorAddress, providerAddress;
	private List communityRules;
	private boolean currentStatus;
	private final ArrayList<String> messages = new ArrayList<String>();

	public void setVerificationTime(String value) { verificationTime = value; }
	public void setVersion(String value) { version = value; }
	public void setSequenceNumber(String value) { sequenceNumber = value; }
	public void setOperatorName(String value) { operatorName = value; }
	public void setLanguage(String value) { language = value; }
	public void setOperatorAddress(Params value) { operatorAddress = value; }
	public void setOperatorElectronicAddress(String value) { operatorElectronicAddress = value; }
	public void setSchemeName(String value) { schemeName = value; }
	public void setSchemeInformationUri(String value) { schemeInformationUri = value; }
	public void setStatusDeterminationApproach(String value) { statusDeterminationApproach = value; }
	public void setPolicyOrLegalNotice(String value) { policyOrLegalNotice = value; }
	public void setIssueDateTime(String value) { issueDateTime = value; }
	public void setNextUpdate(String value) { nextUpdate = value; }
	public void setDistributionPoint(String value) { distributionPoint = value; }
	public void setCommunityRules(List value) { communityRules = value; }
	public void setProviderName(String value) { providerName = value; }
	public void setProviderAddress(Params value) { providerAddress = value; }
	public void setProviderElectronicAddress(String value) { providerElectronicAddress = value; }
	public void setProviderInformationUri(String value) { providerInformationUri = value; }
	public void setCurrentStatus(boolean value) { currentStatus = value; }
	public void setServiceType(String value) { serviceType = value; }
	public void setServiceName(String value) { serviceName = value; }
	public void setCertificate(String value) { certificate = value; }
	public void setServiceSubject(String value) { serviceSubject = value; }
	public void setServiceStatus(String value) { serviceStatus = value; }
	public void setStatusStartingTime(String value) { statusStartingTime = value; }
	public void setSupplyPoint(String value) { supplyPoint = value; }

	/** The status of the service found, or null when the issuer is no listed service. */
	public String getResponse() {
		return serviceStatus;
	}

	public String getSummary() {
		return providerName + " / " + serviceName + " (" + schemeName + ")";
	}

	public List<String> getMessages() {
		return messages;
	}

	public String getStatus() {
		return serviceStatus;
	}

	/** The service type identifier, e.g. .../Svctype/CA/QC for a CA issuing qualified certificates. */
	public String getQualification() {
		return serviceType;
	}

	public String getDetails() {
		return serviceSubject + ", " + statusStartingTime + ", " + supplyPoint;
	}

	/** True when the service found was not in force at the verification time. */
	public boolean hasErrors() {
		return !currentStatus;
	}
}
