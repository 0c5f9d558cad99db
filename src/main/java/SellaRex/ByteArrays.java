package SellaRex;

import java.util.Arrays;

/** Byte array helpers. */
class ByteArrays {
    static final byte[] EMPTY = EmptyBytes.EMPTY;

    /** A copy of len bytes from off. */
    public static byte[] copy(byte[] b, int off, int len) {
        return Arrays.copyOfRange(b, off, off + len);
    }
}
