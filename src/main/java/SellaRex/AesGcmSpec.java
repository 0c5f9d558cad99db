package SellaRex;

public class AesGcmSpec extends CipherSpec {

    public AesGcmSpec() {
        keySizes = new SizeRange[] {new SizeRange(128, 128, 0)};
        nonceSizes = new SizeRange[] {new SizeRange(64, 64, 0)};
        minNonceSize = 64; // N_MIN
        maxNonceSize = 64; // N_MAX
        keySize = 128;
        inputBlockFactor=1;
        outputBlockFactor=1;
    }

    @Override
    public CipherEngine createEncryptor(byte []key, byte [] iv) throws CryptoException {
        return new GcmEncryptor(key, iv, inputBlockFactor, outputBlockFactor, maxNonceSize);
    }

    @Override
    public CipherEngine createDecryptor( byte [] key, byte [] iv )
        throws CryptoException {
        return new GcmDecryptor(key, iv, inputBlockFactor, outputBlockFactor, maxNonceSize );
    }

    /**
     * Generate the key. 
     * 
     * @throws CryptoException on invalid state.
     */
    @Override
    public void generateKey() throws CryptoException {
        setKey( RandomBytes.next( keySize/8 ) );
    }
    
    /**
     * Generate the Initial Nonce. 
     * 
     * @throws CryptoException on invalid state.
     */
    @Override
    public void generateNonce() throws CryptoException {
        setNonce( RandomBytes.next( minNonceSize/8 ) );
    }
    /**
     * load the key. 
     * 
     * @throws CryptoException on invalid state.
     */
    @Override
    public void setKey( byte [] key ) throws CryptoException {
        super.setKey(key);
    }


}
