package SellaRex;

/**
 * Class that represents a WebDAV property.
 */
public class DavProperty extends BaseProperty {

	// The namespace of the property.
	private String namespace;
	// The display name of the property.
	private String displayName;
	// The level of the property.
	private int level;
	// The type of the property.
	private String type;
	// The value of the property
	private String value;
	// The language for the property
	private String lang;

	public DavProperty() {
		this("DAV:", "", 0, "", "", "");
	}

	/**
	 * Creates an DavProperty from specified parameters.
	 * 
	 * @param ns
	 * @param name
	 * @param level
	 * @param type
	 * @param value
	 * @param lang
	 */
	public DavProperty(String ns, String name, int level, String type,
			String value, String lang) {
		this.namespace = ns;
		this.displayName = name;
		this.level = level;
		this.type = type;
		this.value = value;
		this.lang = lang;
	}

	/**
	 * Set the language for the property
	 * 
	 * @param lang
	 *            the language
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * Set the display name of the property.
	 * 
	 * @param displayName
	 *            the display name
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Set the namespace for the property
	 * 
	 * @param namespace
	 *            the namespace
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/**
	 * Set the type of the property
	 * 
	 * @param type
	 *            the type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Set the value of the property
	 * 
	 * @param value
	 *            the value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Clones the property.
	 * 
	 * @return a clone of this property
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
