package SellaRex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bytes that can be added to while it is read. Once the bytes so far are read, a read returns -1
 * until more are appended.
 */
class AppendableInputStream extends InputStream {
    private byte[] data;
    private int pos;

    public AppendableInputStream(byte[] data) {
        this.data = data;
    }

    /** Adds bytes after those not read yet. */
    public synchronized void append(byte[] b, int off, int len) throws IOException {
        if (data == null) {
            throw new IOException("Stream closed");
        }
        byte[] joined = new byte[data.length - pos + len];
        System.arraycopy(data, pos, joined, 0, data.length - pos);
        System.arraycopy(b, off, joined, data.length - pos, len);
        data = joined;
        pos = 0;
    }

    @Override
    public synchronized int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (data == null) {
            throw new IOException("Stream closed");
        }
        if (len == 0) {
            return 0;
        }
        if (pos >= data.length) {
            return -1;
        }
        int n = Math.min(len, data.length - pos);
        System.arraycopy(data, pos, b, off, n);
        pos += n;
        return n;
    }

    @Override
    public synchronized void close() {
        data = null;
    }
}
