package SellaRex;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads zlib-compressed data from a stream. With partial input, running out of input before the end of the
 * compressed data reads 0 bytes instead of failing, so that reading can go on once more input has come.
 * Sync-flushed data is always read as far as the input goes, with or without sync flush.
 */
class InflaterStream {
    private final InputStream in;
    private final Inflater inflater = new Inflater();
    private final byte[] buffer = new byte[4096];
    private boolean partialInput;
    private boolean syncFlush;

    public InflaterStream(InputStream in) {
        this.in = in;
    }

    public void setPartialInput(boolean partialInput) {
        this.partialInput = partialInput;
    }

    public void setSyncFlush(boolean syncFlush) {
        this.syncFlush = syncFlush;
    }

    /** The number of bytes read, 0 when only more input can give more, or -1 at the end of the compressed data. */
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            while (len > 0) {
                int n = inflater.inflate(b, off, len);
                if (n > 0) {
                    return n;
                }
                if (inflater.finished()) {
                    return -1;
                }
                if (inflater.needsDictionary()) {
                    throw new IOException("Compressed data with a preset dictionary is not supported.");
                }
                if (inflater.needsInput()) {
                    int count = in.read(buffer, 0, buffer.length);
                    if (count <= 0) {
                        if (partialInput) {
                            return 0;
                        }
                        throw new EOFException("Unexpected end of the compressed data.");
                    }
                    inflater.setInput(buffer, 0, count);
                }
            }
            return 0;
        } catch (DataFormatException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void close() throws IOException {
        inflater.end();
        in.close();
    }
}
