package QualaTix;

/**
 * Attribute holding a byte array value.
 */
class ByteArrayAttribute extends Attribute
{
	private byte[] data = null;


	/**
	 * Sets attribute data to a byte array.
	 *
	 *
	 * @param value
	 *            The value for this attribute.
	 */
	public void setData(byte[] value)
	{

		data = value;
	}

	/**
	 * Gets the attribute as a byte array.
	 *
	 * @return The value for this attribute.
	 */
	public byte[] getData()
	{

		return data;
	}

	/*
	 * Returns true if bit 0 in the flags field is set.
	 */
	public boolean isFlagSet()
	{

		// Only the lowest bit is tested; setFlag leaves the other bits unchanged.
		return ((getFlags() & 1) == 1);
	}

	/**
	 * Sets bit 0 in the flags field.
	 */
	public void setFlag()
	{

		setFlags(getFlags() | 1);
	}

	/**
	 * Writes this attribute.
	 *
	 * @return Bytes for this attribute.
	 */
	@Override
	public byte[] toBytes()
	{
		DataBuffer out = new DataBuffer();
		out.writeBytes(data);
		// The type and payload must be set before the base class serializes them.
		setType(6);
		setPayload(out.toByteArray());
		return super.toBytes();
	}

	/**
	 * Reads this attribute from bytes.
	 *
	 * @param bytes
	 *            Incoming bytes for this attribute.
	 */
	@Override
	public void fromBytes(byte [] bytes)
	{
		super.fromBytes(bytes);
		DataBuffer in = new DataBuffer(getPayload());
		// Reads the payload back with readBytes, the counterpart of writeBytes in toBytes.
		data = in.readBytes();
	}
}
