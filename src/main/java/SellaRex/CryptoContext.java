package SellaRex;

/** The context a cipher is assigned to. */
public interface CryptoContext {
}
