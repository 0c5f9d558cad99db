/*
 * Receives byte ranges to read or write, as chunks or blocks, each call carrying a flag that marks
 * it as the last one.
 */
package SellaRex;

public interface ByteSink2
{
	  void readChunk(byte[] bytes, int offset, int length, boolean last);
	  
	  void readBlock(byte[] bytes, int offset, int length, boolean last);

	  void writeChunk(byte[] bytes, int offset, int length, boolean last);

	  void writeBlock(byte[] bytes, int offset, int length, boolean last);
}
