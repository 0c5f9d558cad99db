package SellaRex;

// Shared empty byte array
class EmptyBytes {
    public static final byte[] EMPTY = new byte[0];
}
