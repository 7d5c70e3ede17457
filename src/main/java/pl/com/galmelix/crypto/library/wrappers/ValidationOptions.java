/*
 * Holds a label, URL and hint for one validation setting together with an enabled flag.
 */
package pl.com.galmelix.crypto.library.wrappers;

public class ValidationOptions {
	private String label = null;
	private String url = null;
	private String hint = null;
	/**
	 * Defaults to true, so options are enabled unless setEnabled(false) is called; the three
	 * strings stay null until set.
	 */
	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

}
