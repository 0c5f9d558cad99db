package SellaRex;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/** Writes zlib-compressed data to a stream; with sync flush, flush writes out all the data so far. */
class DeflaterStream {
    private final OutputStream out;
    private final Deflater deflater = new Deflater();
    private final byte[] buffer = new byte[4096];
    private boolean syncFlush;

    public DeflaterStream(OutputStream out) {
        this.out = out;
    }

    public void setSyncFlush(boolean syncFlush) {
        this.syncFlush = syncFlush;
    }

    public void setLevel(int level) {
        deflater.setLevel(level);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        deflater.setInput(b, off, len);
        while (!deflater.needsInput()) {
            deflate(Deflater.NO_FLUSH);
        }
    }

    public void flush() throws IOException {
        if (syncFlush) {
            while (deflate(Deflater.SYNC_FLUSH) == buffer.length) {
            }
        }
        out.flush();
    }

    /** Writes the end of the compressed data and closes the stream. */
    public void close() throws IOException {
        deflater.finish();
        while (!deflater.finished()) {
            deflate(Deflater.NO_FLUSH);
        }
        deflater.end();
        out.close();
    }

    private int deflate(int flush) throws IOException {
        int n = deflater.deflate(buffer, 0, buffer.length, flush);
        out.write(buffer, 0, n);
        return n;
    }
}
