/*
 * Accumulates byte ranges in an in-memory stream; toByteArray returns everything appended so far,
 * in append order.
 */
package SellaRex;

import java.io.ByteArrayOutputStream;

/** Collects bytes. */
class ByteBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void append(byte[] b, int off, int len) {
        bytes.write(b, off, len);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
