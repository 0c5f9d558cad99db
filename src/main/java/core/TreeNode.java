package core;

import java.util.Vector;

/**
 * Tree node with a name, a vector of items and child nodes. The parent link is set only through
 * setParent.
 */
class TreeNode {
    private String name = "";
    private Vector items = new Vector();
    private TreeNode parent = null;
    private Vector<TreeNode> children = new Vector<TreeNode>();
    // set once a child follows a child with another name
    private boolean mixedChildNames = false;
    public TreeNode() {
    }

    /**
     * Gets the name
     *
     * @return Returns a String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name
     *
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the parent
     *
     * @return Returns a TreeNode
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * Sets the parent
     *
     * @param parent The parent to set
     */
    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public Vector<TreeNode> getChildren() {
        return children;
    }

    public void addChild(TreeNode child) {
        // Only a node with a parent sets the flag, once a child's name differs from the previous
        // child's. For example children a, a, b set it. addChild never clears it.
        if (parent != null && !mixedChildNames) {
            int size = getChildren().size();
            if (size > 0
                    && !getChildren().get(size - 1).getName().equals(child.getName())) {
                setMixedChildNames(true);
            }
        }
        children.add(child);
    }

    public Vector getItems() {
        return items;
    }


	public void setMixedChildNames(boolean mixedChildNames) {
		this.mixedChildNames = mixedChildNames;
	}

	public boolean hasMixedChildNames() {
		return mixedChildNames;
	}


	/**
	 * Detaches the node and drops its children, but keeps name, items and flag.
	 */
	public void clear() {
        parent = null;
        children.clear();
    }
}
