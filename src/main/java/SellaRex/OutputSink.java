/*
 * Byte destination interface: write array slices, read position and size, resize, and get an
 * OutputStream.
 */
package SellaRex;

import java.io.OutputStream;

interface OutputSink {
	void write( byte[] array, int offset, int length );

	long getPosition();

	void setSize( long newSize );

	OutputStream getOutputStream();

	long getSize();
}
