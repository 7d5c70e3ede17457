package pl.com.galmelix.crypto.library.wrappers;

public class TimeEntry {
	private String name = null;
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
