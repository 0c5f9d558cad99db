/*
 * Public interface extending MessageBase without adding any members.
 */
package SellaRex;

public interface ExchangeMessage extends MessageBase {

}
