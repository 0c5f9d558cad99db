/*
 * Kinds of log output; queries are the sole category defined.
 */
package SellaRex;

public enum LogCategory {
    QUERY
}
