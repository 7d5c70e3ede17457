/*
 * Carries the outcome of a signing run: a status code from the RESULT_ constants, a message,
 * details, a KeyCertInfo and a list of TimeEntry records kept in the order addEntry received them.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.ArrayList;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

public class SigningResult implements Serializable {

	private static final long serialVersionUID = -9012264773769984068L;
	
	public static final int RESULT_NONE = -1;
	public static final int RESULT_OK = 0;
	public static final int RESULT_NOTCOMPLETED = 1;
	public static final int RESULT_FAILURE = 2;

	/**
	 * Starts at RESULT_NONE (-1), so an untouched result differs from RESULT_OK (0).
	 */
	private int result = RESULT_NONE;
	private String message = null;
	private String details = null;
	/**
	 * Transient, so serialization drops it and a deserialized copy returns null from getCertInfo.
	 */
	private transient KeyCertInfo certInfo = null;
	private ArrayList<TimeEntry> entries = new ArrayList<TimeEntry>();

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getDetails() {
		return details;
	}

	public void setCertInfo(KeyCertInfo certInfo) {
		this.certInfo = certInfo;
	}

	public KeyCertInfo getCertInfo() {
		return certInfo;
	}

	public void addEntry(TimeEntry entry) {
		this.entries.add(entry);
	}

	/**
	 * Returns the live list, so changes made by the caller alter this result.
	 */
	public ArrayList<TimeEntry> getEntries() {
		return entries;
	}

}
