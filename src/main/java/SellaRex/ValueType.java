/*
 * The kinds of value ValueHolder tells apart; NULL marks any null value.
 */
package SellaRex;

public enum ValueType {
    NULL, STRING, NUMBER, BOOLEAN, DATE
}
