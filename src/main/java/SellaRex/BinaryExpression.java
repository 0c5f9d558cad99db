package SellaRex;

/** An arithmetic or concatenation expression: left op right. */
public class BinaryExpression extends FilterNode {
    private final FilterNode left;
    private final ArithmeticOperator operator;
    private final FilterNode right;

    public BinaryExpression(WhereClause left, ArithmeticOperator operator, WhereClause right) {
        this.left = node(left);
        this.operator = operator;
        this.right = node(right);
    }

    public WhereClause getLeft() {
        return left;
    }

    public WhereClause getRight() {
        return right;
    }

    public ArithmeticOperator getOperator() {
        return operator;
    }

    /** True when both sides are constants, so that getValue() can compute the result. */
    @Override
    public boolean isVariable() {
        return left != null && right != null && left.isVariable() && right.isVariable();
    }

    @Override
    public ValueHolder getValue() {
        if (!isVariable())
            return null;
        return ValueHolder.of(ExpressionUtils.evaluate(this, name -> null));
    }

    public static String symbol(ArithmeticOperator op) {
        switch (op) {
        case CONCAT: return "||";
        case PLUS: return "+";
        case MINUS: return "-";
        case MULTIPLY: return "*";
        case DIVIDE: return "/";
        case MODULUS: return "%";
        default: return "&";
        }
    }

    @Override
    public Object clone() {
        return new BinaryExpression(copy(left), operator, copy(right));
    }

    @Override
    public String toString() {
        return side(left) + " " + symbol(operator) + " " + side(right);
    }

    private static String side(FilterNode n) {
        return n instanceof BinaryExpression ? "(" + n + ")" : String.valueOf(n);
    }
}
