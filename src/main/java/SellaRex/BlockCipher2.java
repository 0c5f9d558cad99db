package SellaRex;

public interface BlockCipher2 {
    /**
     * Sets up the block cipher engine which will be used to perform the encoding/decoding.
     *
     * @param algorithm the algorithm name.
     * @param ktext raw key bytes for use with the cipher.
     * @param iv a byte string to use as an initialization vector (or {@code null} if not applicable).
     * @param encrypt true for encryption, false for decryption.
     * @param segmentSize the size of a segment in bytes.
     */
    public void init(final String algorithm, final byte[] ktext, final byte[] iv, final boolean encrypt, final int segmentSize,
                           final int tagLength, final String tweak) throws CipherException;
    
    /**
     * Performs block encryption.
     *
     * @param source the inbound buffer.
     * @param offset the offset within the buffer.
     * @param length the length, in bytes.
     * @param reset reset block
     * @return the encoded bytes.
     */
    public byte[] encodeBlock(final byte[] source, final int offset, final int length, final boolean reset) throws Exception;

    /**
     * Performs block decryption.
     *
     * @param input the inbound ciphertext.
     * @param offset the offset within the ciphertext.
     * @param length the ciphertext length, in bytes.
     * @param reset reset block
     * @return the decoded bytes.
     */
    public byte[] decodeBlock(final byte[] input, final int offset, final int length, final boolean reset) throws Exception;

    /**
     * Performs block encryption and places the encrypted data in the {@code target} array.
     *
     * @param plaintext the inbound plaintext.
     * @param offset the offset within the plaintext.
     * @param target the outbound ciphertext.
     * @param reset reset block
     */
    public void writeBlock(final byte[] plaintext, final int offset, final byte[] target, boolean reset) throws CipherException;
  
    /**
     * Wraps the specified key.
     *
     * @param keyToBeWrapped the key to be wrapped.
     * @param offset the offset within the key.
     * @param tLen the length of the key.
     * @param reset reset block
     * @return the wrapped key in a newly allocated byte array.
     */
    public byte[] wrapBlock(final byte[] keyToBeWrapped, final int offset, final int tLen, boolean reset) throws Exception;

    /**
     * Unwraps the specified ciphertext.
     *
     * @param wrappedCipherText the wrapped key.
     * @param offset the offset within the ciphertext.
     * @param ctLength the number of bytes in the ciphertext.
     * @param reset reset block
     * @return the unwrapped key bytes.
     */
    public byte[] unwrapBlock(final byte[] wrappedCipherText, final int offset, final int ctLength, boolean reset)
        throws Exception;
}
