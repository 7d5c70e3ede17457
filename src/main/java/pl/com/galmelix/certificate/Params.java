package pl.com.galmelix.certificate;

public class Params {

	private String subject = "";
	private String issuer = "";
	private String serialNumber = "";
	private String algorithm = "";
	private String address = "";
	
	public Params(String subject, String issuer, String serialNumber, String algorithm, String address){
		this.setSubject(subject);
		this.setIssuer(issuer);
		this.setSerialNumber(serialNumber);
		this.setAlgorithm(algorithm);
		this.setAddress(address);
		}
	
	public Params() {
	}
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {

		if(subject != null){
			this.subject = subject;
		}
	}
	public String getIssuer() {
		return issuer;
	}
	public void setIssuer(String issuer) {

		if(issuer != null){
			this.issuer = issuer;
		}
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {

		if(serialNumber != null){
			this.serialNumber = serialNumber;
		}
	}
	public String getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(String algorithm) {

		if(algorithm != null){
			this.algorithm = algorithm;
		}
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {

		if(address != null){
			this.address = address;
		}
	}
}
