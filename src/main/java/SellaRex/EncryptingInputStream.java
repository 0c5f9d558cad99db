/*
 * Wraps a source stream and yields its bytes encrypted in CBC mode with PKCS7 padding, with the IV
 * included in the output. Reads pull the source in 8192-byte chunks, encrypt each chunk into
 * outputBuffer, and hand that buffer out across calls. The finished flag, set once the source
 * stops returning data, tells the cipher to treat the chunk being encrypted as the last one.
 */
package SellaRex;

import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream decorator that encrypts the underlying data.
 */
class EncryptingInputStream extends BaseInputStream {


  protected BlockCipher cipher;
  private InputStream source;
  /**
   * Set when the source reports no more data; the next transform call receives true and finishes
   * the cipher.
   */
  private boolean finished;
  private byte[] inputBuffer;
  private byte[] outputBuffer;
  private int inputLength;
  private int outputOffset;


  public EncryptingInputStream(final InputStream source, final byte[] keyBytes) {
    this.source = source;
    this.cipher = new BlockCipher();
    this.cipher.setMode("CBC");
    this.cipher.setPadding("PKCS7");
    this.cipher.setKey(keyBytes);
    // The initialization vector is included in the encrypted output.
    this.cipher.setOptions("IncludeIV=true");
    this.inputBuffer = new byte[8192];
  }


  private void fillInputBuffer() throws IOException {
    inputLength = 0;
    while (inputLength < inputBuffer.length) {
      final int read = source.read(inputBuffer, inputLength, inputBuffer.length - inputLength);
      // A read that returns zero is treated the same as end of stream.
      if (read <= 0) {
        finished = true;
        return;
      }
      inputLength += read;
    }
  }

  private void encryptBuffer() {
    // A short final chunk is copied into an array of exact length, so the cipher sees only the
    // bytes actually read.
    if (inputLength < inputBuffer.length) {
      final byte[] lastBuffer = new byte[inputLength];
      System.arraycopy(inputBuffer, 0, lastBuffer, 0, inputLength);
      outputBuffer = cipher.transform(lastBuffer, finished);
    } else {
      outputBuffer = cipher.transform(inputBuffer, finished);
    }
    outputOffset = 0;
  }



  @Override
  public int read(final byte b[], int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    // Once finished is true, outputBuffer has been set, because fillInputBuffer is always followed
    // by encryptBuffer.
    if (finished && outputOffset == outputBuffer.length) {
      return -1;
    }
    int totalRead = 0;

    // We're in the middle of encrypting data. Give out data from that buffer.
    if (outputBuffer != null && outputOffset < outputBuffer.length) {
      final int copyLength = Math.min(outputBuffer.length - outputOffset, len - totalRead);
      System.arraycopy(outputBuffer, outputOffset, b, off, copyLength);
      totalRead += copyLength;
      outputOffset += copyLength;
    }

    while (totalRead < len && !finished) {
      fillInputBuffer();
      encryptBuffer();
      // Bytes of this chunk that don't fit into b stay in outputBuffer from outputOffset on and
      // are handed out first on the next call.
      final int copyLength = Math.min(outputBuffer.length, len - totalRead);
      System.arraycopy(outputBuffer, 0, b, off + totalRead, copyLength);
      totalRead += copyLength;
      outputOffset = copyLength;
    }
    return totalRead;
  }

  @Override
  public void close() throws IOException {
    source.close();
  }

  @Override
  public int read() throws IOException {
    byte[] b = new byte[1];
    if (read(b) == -1) {
      return -1;
    }
    return b[0] & 0xFF;
  }
}
