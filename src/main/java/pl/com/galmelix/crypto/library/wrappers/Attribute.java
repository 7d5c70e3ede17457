/*
 * Holds a serializable triple of name, value and type strings. All three stay null until the
 * constructor or a setter fills them, and no rule ties the three together.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;

public class Attribute implements Serializable {

	private static final long serialVersionUID = 3806806343936807790L;
	private String name = null;
	private String value = null;
	private String type = null;

	/**
	 * Leaves every field null.
	 */
	public Attribute() {
	}

	public Attribute(String name, String value, String type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
