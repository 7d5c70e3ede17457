package pl.com.galmelix.crypto.common.utils;

/**
 * One described field of a certificate: its label, its value, the value's details
 * and a code (1 non-critical extension, 2 critical extension, 3 fingerprint).
 */
public class CertificateField {
	private final String label;
	private final String value;
	private final String details;
	private int code;

	public CertificateField(String label, String value, String details) {
		this.label = label;
		this.value = value;
		this.details = details;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String toString() {
		return label + ": " + value;
	}
}
