package QualaTix;

import java.util.Arrays;

/** A buffer of byte fields; each field is its length (4 bytes, big-endian) and then its bytes. */
class DataBuffer
{
	private byte[] data;
	private int length;
	private int position;

	public DataBuffer()
	{
		this(new byte[0]);
	}

	/** A buffer to read the given bytes from. */
	public DataBuffer(byte[] bytes)
	{
		data = bytes.clone();
		length = data.length;
	}

	public void writeBytes(byte[] bytes)
	{
		data = Arrays.copyOf(data, Math.max(data.length * 2, length + 4 + bytes.length));
		for (int i = 0; i < 4; i++)
		{
			data[length + i] = (byte) (bytes.length >>> (24 - 8 * i));
		}
		System.arraycopy(bytes, 0, data, length + 4, bytes.length);
		length += 4 + bytes.length;
	}

	public byte[] toByteArray()
	{
		return Arrays.copyOf(data, length);
	}

	/** Reads the next field written by writeBytes. */
	public byte[] readBytes()
	{
		int size = 0;
		for (int i = 0; i < 4; i++)
		{
			size = (size << 8) | (data[position + i] & 0xFF);
		}
		byte[] bytes = Arrays.copyOfRange(data, position + 4, position + 4 + size);
		position += 4 + size;
		return bytes;
	}
}
