package SellaRex;

/**
 * Node which represents a named object
 */
class NamedNode extends BaseNamedItem {

	/**
	 * Label value
	 */
	public String label = "";

	/**
	 * Creates new named node
	 * 
	 * @param label
	 *            label text
	 */
	public NamedNode(String label) {
		this.label = label;
	}

	/**
	 * Returns node label
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Returns node alias
	 * 
	 * @return empty string
	 */
	@Override
	public String getAlias() {
		return "";
	}

	/**
	 * Returns kind of node
	 */
	@Override
	public int getKind() {
		return 2;
	}

	/**
	 * Return source reference for node
	 * 
	 * @return source reference or NULL if no such info avail.
	 */
	@Override
	public SourceRef getSource() {
		NodeAdapter node = (NodeAdapter) getParentNode();
		if (node != null)
			return node.getSourceRef();
		else
			return null;
	}

}
