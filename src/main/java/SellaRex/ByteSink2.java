package SellaRex;

public interface ByteSink2
{
	  void readChunk(final byte[] bytes, int startpos, int length, boolean last);
	  
	  void readBlock(final byte[] bytes, int offset, int length, boolean last);

	  void writeChunk(final byte[] buffer, int start, final int length, final boolean last);

	  void writeBlock(byte[] buf, final int pos, final int offset, boolean last);
}
