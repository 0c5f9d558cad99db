package SellaRex;

/** A node as a tree view shows it: its name, description and depth, and the tree nodes it links. */
abstract class NodeView {

    public abstract String getName();

    public abstract String getDescription();

    public abstract int getDepth();

    public abstract TreeNode getSource();

    public abstract TreeNode getTarget();
}
