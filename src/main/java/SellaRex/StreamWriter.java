package SellaRex;

interface StreamWriter {

	void setFinal(boolean trans) throws StreamException;

	/**
	 * Flushes stream buffers
	 * @throws StreamException
	 */
	void flush() throws StreamException;
	
	/**
	 * Writes specified number of bytes to the stream
	 * @param data data storage
	 * @param count number of bytes to write
	 * @throws StreamException
	 */
	void write(byte[] data, int count) throws StreamException;

}
