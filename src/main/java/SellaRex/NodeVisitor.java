package SellaRex;

/** Visits the nodes of an expression. */
public interface NodeVisitor {

    void visit(NullNode node) throws Exception;
}
