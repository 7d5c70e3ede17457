/*
 * Mutable holder for one signing profile's settings. Values are read and written through plain
 * getters and setters that store each value as given, with no validation, and the class holds no
 * other logic.
 */
package pl.com.galmelix.signing;

public class SignerProfile {

	private String alias;
	private String label;
	private String provider;
	private String store;
	private String password;
	private String path;
	/**
	 * Defaults to false while visible defaults to true; the two flags are stored separately and
	 * neither setter changes the other.
	 */
	private boolean hidden = false;
	private boolean visible = true;
	/**
	 * Stays null until setSubjectName is called, and issuerName below behaves the same way, so
	 * readers must handle a missing value.
	 */
	private String subjectName = null;
	private String issuerName = null;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

}
