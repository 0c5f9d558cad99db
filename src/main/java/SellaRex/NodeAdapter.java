/*
 * Presents a single TreeNode as a NodeView: the name and description come from the node, the depth
 * is always 1, and the same node serves as both source and target.
 */
package SellaRex;

class NodeAdapter extends NodeView
{
    private TreeNode node;
    
    public NodeAdapter(final TreeNode node) {
        this.node = node;
    }
    
    @Override
    public String getName() {
        return this.node.getName();
    }
    
    @Override
    public String getDescription() {
        return this.node.getDescription();
    }
    
    @Override
    public int getDepth() {
        return 1;
    }
    
    @Override
    public TreeNode getSource() {
        return this.node;
    }
    
    @Override
    public TreeNode getTarget() {
        return this.node;
    }
}
