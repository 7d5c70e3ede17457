package pl.com.galmelix.xml.pdf.properties;

/**
 * The PAdES options that SigningProperties carries to the PAdES signer: the name of the signature field
 * and the reason and location written into the signature dictionary, each when set.
 */
public class PdfProperties {

	private String fieldName;

	private String reason;

	private String location;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
