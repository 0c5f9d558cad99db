package SellaRex;

/** A node of a tree, with a name and a description. */
interface TreeNode {

    String getName();

    String getDescription();
}
