package SellaRex;

/** Fills byte arrays with random bytes. */
abstract class RandomBytesGenerator {

    /** Fills the whole array with random bytes. */
    public abstract void update(byte[] data);
}
