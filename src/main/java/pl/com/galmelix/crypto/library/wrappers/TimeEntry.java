/*
 * Records a name with a long timestamp as a serializable entry, such as those SigningResult
 * collects.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;

public class TimeEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name = null;
	/**
	 * Zero until setTimestamp is called; the unit is whatever the caller passes.
	 */
	private long timestamp = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
