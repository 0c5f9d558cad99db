package SellaRex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Abstract base class for all writers. Can be used to write any java primitive types and Strings.
 */
public abstract class BinaryWriter {

  private byte[] scratch = new byte[255];

  protected BinaryWriter() {
  }

  public abstract void write(byte[] bytes, int offs, int len) throws IOException;

  public abstract byte[] takeBytes() throws IOException;

  /**
   * writes the lowest 8 bits of the value
   */
  public void writeByte(int value) throws IOException {
    scratch[0] = (byte) (value & 0xFF);
    write(scratch, 0, 1);
  }

  /**
   * writes short value as 16 bit little-endian encoded
   */
  public void writeShort(int value) throws IOException {
    scratch[0] = (byte) (value & 0xFF);
    scratch[1] = (byte) ((value >>> 8) & 0xFF);
    write(scratch, 0, 2);
  }

  /**
   * writes value as lower 24 bits of int little-endian encoded
   */
  public void writeInt24(int value) throws IOException {
    scratch[0] = (byte) (value & 0xFF);
    scratch[1] = (byte) ((value >>> 8) & 0xFF);
    scratch[2] = (byte) ((value >>> 16) & 0xFF);
    write(scratch, 0, 3);
  }

  /**
   * writes int as 32 bit little-endian encoded
   */
  public void writeInt(int value) throws IOException {
    scratch[0] = (byte) (value & 0xFF);
    scratch[1] = (byte) ((value >>> 8) & 0xFF);
    scratch[2] = (byte) ((value >>> 16) & 0xFF);
    scratch[3] = (byte) ((value >>> 24) & 0xFF);
    write(scratch, 0, 4);
  }

  /**
   * writes long as 64 bit little-endian encoded
   */
  public void writeLong(long value) throws IOException {
    scratch[0] = (byte) (value & 0xFF);
    scratch[1] = (byte) ((value >>> 8) & 0xFF);
    scratch[2] = (byte) ((value >>> 16) & 0xFF);
    scratch[3] = (byte) ((value >>> 24) & 0xFF);
    scratch[4] = (byte) ((value >>> 32) & 0xFF);
    scratch[5] = (byte) ((value >>> 40) & 0xFF);
    scratch[6] = (byte) ((value >>> 48) & 0xFF);
    scratch[7] = (byte) ((value >>> 56) & 0xFF);
    write(scratch, 0, 8);
  }

  /**
   * writes byte stream
   */
  public void writeBytes(byte[] byteArr) throws IOException {
    write(byteArr, 0, byteArr.length);
  }

  /**
   * writes a string in the specified character set.
   * Only the bytes of the string encoding are written, no length prefix.
   * @param strValue the String to write
   * @param charset the character set to use
   * @return the written length of the string in bytes
   */
  public int writeString(String strValue, Charset charset)
      throws IOException {
    byte[] stringData = encodeString(strValue, charset);
    writeBytes(stringData);
    return stringData.length;
  }

  /**
   * writes the Float in 32 bit IEEE754 encoding little-endian encoded
   */
  public void writeFloat(float value) throws IOException {
    this.writeBytes(reverseBytes(toBytes(value)));
  }

  /**
   * writes the Double in 64 bit IEEE754 encoding little-endian encoded
   */
  public void writeDouble(double value) throws IOException {
    this.writeBytes(reverseBytes(toBytes(value)));
  }


  /**
   * encodes a float
   * 32 bit IEEE754 encoding
   *
   * @param input the float to encode
   * @return the big-endian bytes of the encoded float
   */
  public static byte[] toBytes(float input) {
    return ByteBuffer.allocate(4)
        .putFloat(input)
        .array();
  }

  /**
   * encodes a double
   * 64 bit IEEE754 encoding
   *
   * @param input the double to encode
   * @return the big-endian bytes of the encoded double
   */
  public static byte[] toBytes(double input) {
    return ByteBuffer.allocate(8)
        .putDouble(input)
        .array();
  }


  /**
   * encode a String in the specified character set
   *
   * @param strValue the String to encode
   * @param charset the character set in which to encode
   * @return a byte array representing the String
   */
  public static byte[] encodeString(String strValue, Charset charset)
      throws IOException {
    if (strValue == null) {
      return null;
    }
    try {
      return strValue.getBytes(charset.name());
    } catch (Exception ex) {
      throw new IOException(null, ex);
    }
  }

  protected void handleWriteError(Exception e) throws IOException {
    String msg = "";
    if (e != null) {
      msg = e.getMessage();
      throw new IOException(msg);
    }
    throw new IOException("Cannot write bytes to the stream.");
  }

  public static byte[] reverseBytes(byte[] input) {
    byte[] converted = new byte[input.length];
    int j = input.length - 1;

    for (byte singleByte : input)
      converted[j--] = singleByte;
    return converted;
  }

}
