package SellaRex;

public interface ByteSink {

    void setHeader(String header) throws TransportException;

    /**
     * Writes a portion of a byte array to the output stream.
     */
    void write(byte[] data, int offset, int length, boolean isFinal) throws TransportException;

    void close() throws TransportException;

    byte[] readBytes();

    ByteSink duplicate() throws StreamException;

}
