/*
 * Connective that joins conditions: And, Or, or Unknown.
 */
package SellaRex;

public enum LogicalOperator {
	Unknown,
	And,
	Or
}
