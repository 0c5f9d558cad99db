/*
 * Lists the response formats; JSON is the only one.
 */
package SellaRex;

public enum ResponseFormat {
    JSON
}
