package SellaRex;

/**
 * Enumeration of different arithmetic operators used in expressions.
 */
public enum ArithmeticOperator {
  CONCAT, PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS, BitwiseAND
}
