/*
 * Keeps one deflating and one inflating stream alive across calls, so successive compress calls
 * extend one continuous compressed stream and decompress calls consume one chunk by chunk. Both
 * streams are created lazily on first use with sync flush, so each chunk can be decoded as soon as
 * it arrives.
 */
package SellaRex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Streaming compression codec.
 */
class ZlibStreamCodec
{

	private ByteArrayOutputStream out = null;
	private AppendableInputStream in = null;
	private DeflaterStream deflater = null;
	private InflaterStream inflater = null;
	private int level = 4;

	public ZlibStreamCodec()
	{
	}

	public byte[] compress(byte[] b) throws CompressionException
	{
		return this.compress(b, 0, b.length);
	}

	public byte[] compress(byte[] b, int off, int len) throws CompressionException
	{
		try
		{
			if (this.out == null)
			{
				this.out = new ByteArrayOutputStream();
				this.deflater = new DeflaterStream(this.out);
				this.deflater.setSyncFlush(true);
				// The level field is read only here, when the deflater is first created.
				this.deflater.setLevel(this.level);
			}
			this.deflater.write(b, off, len);
			this.deflater.flush();

			byte[] compressed = this.out.toByteArray();
			// Reset so the next call returns only the bytes produced from its own input.
			this.out.reset();

			return compressed;
		}
		catch (IOException e)
		{
			throw new CompressionException(e);
		}
	}

	public byte[] decompress(byte[] b, int off, int len)
			throws CompressionException
	{
		this.setInput(b, off, len);
		byte[] readArr = new byte[2000];
		int i;
		ByteBuilder expanded = new ByteBuilder();
		// Reads in 2000-byte chunks until read returns 0 or less.
		while ((i = this.read(readArr, 0, readArr.length)) > 0)
		{
			expanded.append(readArr, 0, i);
		}
		return expanded.toByteArray();
	}

	public void setInput(byte[] compBuffer, int off, int len)
	{
		try
		{
			if(this.in == null)
			{
				// The first chunk starts the stream; later chunks are appended to it, so inflater
				// state carries over between calls.
				this.in = new AppendableInputStream(ByteArrays.copy(compBuffer, off, len));
				this.inflater = new InflaterStream(this.in);
				this.inflater.setPartialInput(true);
				this.inflater.setSyncFlush(true);
			}
			else
			{
				this.in.append(compBuffer, off, len);
			}
		}
		catch (IOException e)
		{
			throw new CompressionException(e);
		}
	}

	public int read(byte[] buffer, int off, int len)
	{
		try
		{
			return this.inflater.read(buffer, off, len);
		}
		catch (IOException e)
		{
			throw new CompressionException(e);
		}
	}

	public void close()
	{
		try
		{
			if(this.deflater != null)
			{
				this.deflater.close();
			}
			if (this.inflater != null)
			{
				this.inflater.close();
			}
		}
		catch (IOException e)
		{
			throw new CompressionException(e);
		}
	}

	/**
	 * Has effect only if called before the first compress.
	 */
	public void setLevel(int level)
	{
		this.level = level;
	}

}
