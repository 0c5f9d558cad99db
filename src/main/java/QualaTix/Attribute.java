package QualaTix;

import java.nio.ByteBuffer;

/** An attribute: a type code, flags and a payload. Its bytes are the type and the flags (4 bytes each, big-endian), then the payload. */
class Attribute
{
	private int type;
	private int flags;
	private byte[] payload = new byte[0];

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public byte[] getPayload()
	{
		return payload;
	}

	public void setPayload(byte[] payload)
	{
		this.payload = payload;
	}

	public byte[] toBytes()
	{
		return ByteBuffer.allocate(8 + payload.length).putInt(type).putInt(flags).put(payload).array();
	}

	public void fromBytes(byte[] bytes)
	{
		ByteBuffer in = ByteBuffer.wrap(bytes);
		type = in.getInt();
		flags = in.getInt();
		payload = new byte[in.remaining()];
		in.get(payload);
	}
}
