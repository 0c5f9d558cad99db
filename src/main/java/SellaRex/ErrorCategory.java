/*
 * The areas an error is filed under; ErrorDetails defaults to GENERAL.
 */
package SellaRex;

public enum ErrorCategory {
    GENERAL, SQL, METADATA, OAUTH, DATA_SOURCE
}
