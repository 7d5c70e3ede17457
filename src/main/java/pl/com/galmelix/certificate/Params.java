/*
 * Holds the five parts of a postal address as strings that are never null. Each field starts
 * empty, and each setter ignores a null argument.
 */
package pl.com.galmelix.certificate;

public class Params {

	private String streetAddress = "";
	private String locality = "";
	private String region = "";
	private String postalCode = "";
	private String countryName = "";
	
	/**
	 * Every argument goes through its setter, so Params("Main 1", null, null, "00-001", null)
	 * leaves locality, region and countryName as "".
	 */
	public Params(String streetAddress, String locality, String region, String postalCode, String countryName){
		this.setStreetAddress(streetAddress);
		this.setLocality(locality);
		this.setRegion(region);
		this.setPostalCode(postalCode);
		this.setCountryName(countryName);
		}
	
	/**
	 * Leaves all five parts as empty strings, as when no postal address is found for a language.
	 */
	public Params() {
	}
	
	public String getStreetAddress() {
		return streetAddress;
	}
	public void setStreetAddress(String streetAddress) {

		// A null keeps the current value, not clearing it to "".
		if(streetAddress != null){
			this.streetAddress = streetAddress;
		}
	}
	public String getLocality() {
		return locality;
	}
	public void setLocality(String locality) {

		if(locality != null){
			this.locality = locality;
		}
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {

		if(region != null){
			this.region = region;
		}
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {

		if(postalCode != null){
			this.postalCode = postalCode;
		}
	}
	public String getCountryName() {
		return countryName;
	}
	public void setCountryName(String countryName) {

		if(countryName != null){
			this.countryName = countryName;
		}
	}
}
