/*
 * Lists the wire formats of a request; JSON, the ProtocolRequest default, is the only one.
 */
package SellaRex;

public enum RequestFormat {
    JSON
}
