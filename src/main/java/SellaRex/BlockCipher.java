package SellaRex;

/**
 * Cipher that works on byte arrays using an assigned context.
 */
public interface BlockCipher {
    /**
     * Encrypts the given data.
     * @param data the data to encrypt
     * @return the encrypted data
     * @throws CryptoException if the encryption fails
     */
    public byte[] encrypt(byte[] data, boolean isEncryptionNeeded,
        byte[] scheme, String encryptKey, String scenario) throws CryptoException;

    /**
     * Decrypts the given data.
     * @param data the data to decrypt
     * @return the decrypted data
     * @throws CryptoException if the decryption fails
     */
    public byte[] decrypt(byte[] data, boolean isEncryptionNeeded,
        byte[] scheme, String decryptKey, String scenario) throws CryptoException;

    /**
     * Encrypts a segment of data.
     * @param data the data to process
     * @return the processed data
     * @throws CryptoException in case of an error
     */
    public byte[] encryptSegment(byte[] data, String scheme,
        boolean padding, String mode, int initSector, boolean useExtIV)
        throws CryptoException;

    /**
     * Checks the signature of the data.
     * @param data to be checked.
     * @param signature to be verified.
     * @return true if verified, false otherwise.
     * @throws CryptoException in case of an error
     */
    public boolean verifySignature(byte[] data, byte[] signature, String scheme,
        boolean padding, String mode, int reencryption, boolean useExtIV)
        throws CryptoException;

    /**
     * Sets the context of this cipher.
     * @param context the context assigned for this cipher
     * @throws CryptoException if setting the context fails
     */
    public void setContext(CryptoContext context) throws CryptoException;

    /**
     * Resets the cipher.
     */
    public void reset();

    /**
     * @return the context of this cipher
     */
    public CryptoContext getContext();

} /* end of interface BlockCipher */
