/*
 * Fills byte arrays in place with output chained from SHA-256 over a 55-byte master key. On first
 * use the key state is derived from 32 SecureRandom bytes. After every block the master key is
 * advanced by adding a hash, the auth key and the counter, so successive calls give different
 * bytes. A non-null context is mixed into the key before generation. Keys are derived anew once
 * the counter passes 0x1000000000000 or rekeyRequested is set. All state lives in instance fields
 * with no locking.
 */
package SellaRex;

import java.security.SecureRandom;

class SecureCounterCipher extends RandomBytesGenerator {
    private static final byte[] ZERO_BYTES = new byte[] {0x0};
    private static final byte[] ONE_BYTE = new byte[] {0x1};

    private SecureRandom random = null;
    private int saltLength = 32;

    private byte[] personalization = null;
    private byte[] associatedData = null;
    private HashAlgorithm mac = DigestUtil.createHash("sha256");
    private int derivedBits = 440;


    private byte[] masterKey;
    private byte[] authKey;
    private long messageCounter =0L;
    boolean rekeyRequested = false;

    public SecureCounterCipher() throws CryptoException {
    }
    @Override
    public void update(byte[] data) {

        this.seal(data);
    }

    public void seal(byte[] data) {
        sealWithContext(data, null);
    }

    public void sealWithContext(byte[] data, byte[] context) {
        // An empty array is left untouched and does not start initialization. Checked failures
        // surface as CryptoRuntimeException carrying only the message.
        if (data.length != 0) {
            try {
                if (random == null) {
                    this.initRandom();
                }

                encryptBlock(data, context);

            } catch (Exception e) {
                throw new CryptoRuntimeException(e.getMessage());
            }
        }

    }

    private void initRandom() throws CryptoException {
        this.random = new SecureRandom();
        // personalization and associatedData are never assigned here, so the first derivation
        // hashes only the random salt after the header.
        deriveKeys(this.randomBytes(), personalization, associatedData, null);
    }

    private void rekey(byte[] context) throws CryptoException {
        byte[] salt = this.randomBytes();
        deriveKeys(ONE_BYTE, this.masterKey, salt, context);
    }

    private void encryptBlock(byte[] data, byte[] context) throws CryptoException {
        // The limit is in bits, so arrays over 65536 bytes are rejected.
        if (data.length*8 > 512*1024) {
            throw new CryptoException("Invalid data length");
        } else {
            if (this.messageCounter > 0x1000000000000L || rekeyRequested) {
                rekey(context);
            }

            byte[] typeOctet = new byte[1];
            if (context != null) {
                // Tag 0x02 is hashed with the master key and the context, and the digest is added
                // into the key. Each distinct context therefore shifts the key before output.
                typeOctet[0] = 0x2;
                mac.initialize();

                mac.transformBlock(typeOctet, 0, 1, null, 0);

                mac.transformBlock(this.masterKey, 0, this.masterKey.length, null, 0);

                mac.transformFinalBlock(context, 0, context.length);

                byte[] keyHandle = DigestUtil.getHash(mac);

                this.addWithCarry(this.masterKey, keyHandle);



            }

            // The keystream is generated before the key is advanced, so this call's output comes
            // from the pre-update key.
            this.generateKeystream(data);


            typeOctet[0] = 0x3;
            mac.initialize();

            mac.transformBlock(typeOctet, 0, 1, null, 0);

            mac.transformFinalBlock(this.masterKey, 0, this.masterKey.length);



            // Only the low 32 bits of the counter are encoded, big-endian.
            byte[] counterBytes = new byte[]{
                    (byte)(this.messageCounter >> 24),
                    (byte)(this.messageCounter >> 16),
                    (byte)(this.messageCounter >> 8),
                    (byte)this.messageCounter};

            byte[] outDataTagBytes = DigestUtil.getHash(mac);
            this.addWithCarry(this.masterKey, outDataTagBytes);


            this.addWithCarry(this.masterKey, this.authKey);
            this.addWithCarry(this.masterKey, counterBytes);

            ++this.messageCounter;
        }
    }

    private void deriveKeys(byte[] contextLabel, byte[] suppliedKey, byte[] associatedData, byte[] context) throws CryptoException {
        this.masterKey = this.deriveBytes(contextLabel, suppliedKey,associatedData,context);
        this.authKey = this.deriveBytes(ZERO_BYTES, this.masterKey,null,null);
        // Each derivation restarts the counter at 1.
        this.messageCounter=1L;
    }

    private byte[] randomBytes() {
        byte[] salt = new byte[this.saltLength];
        this.random.nextBytes(salt);
        return salt;
    }

    private void generateKeystream(byte[] data) throws CryptoException {
        int totalBytes = data.length;
        int macOutputLengthInBlocks = (totalBytes + DigestUtil.getHashSizeBits(mac) / 8 - 1) / (DigestUtil.getHashSizeBits(mac) / 8);
        byte[] blockCounter = new byte[this.masterKey.length];

        System.arraycopy(this.masterKey, 0, blockCounter, 0, this.masterKey.length);
        this.mac.initialize();
        int bytesCovered=0;
        // The loop runs blocks+1 times. With 40 bytes and 32-byte digests, the passes copy 32, 8
        // and then 0 bytes. Each pass hashes a copy of the master key that is incremented by one,
        // so the master key itself is not changed here.
        for(int i = 0; i <= macOutputLengthInBlocks; ++i) {
            int selectedFromBlock = bytesCovered + DigestUtil.getHashSizeBits(mac) / 8 > totalBytes ? totalBytes  - bytesCovered : DigestUtil.getHashSizeBits(mac) / 8;
            byte[] bc = this.mac.computeHash(blockCounter);
            System.arraycopy(bc, 0, data, bytesCovered, selectedFromBlock);
            bytesCovered += selectedFromBlock;

            this.addWithCarry(blockCounter, ONE_BYTE);
        }
    }

    private byte[] deriveBytes(byte[] associatedData, byte[] suppliedKey,byte[] messageSecret,byte[] salt) throws CryptoException {
        int deriveKeyLength = this.derivedBits / 8;
        // With 440 bits and 32-byte digests, the key is 55 bytes built from 2 blocks of 32 and 23
        // bytes.
        int macOutputLengthInBlocks = (DigestUtil.getHashSizeBits(mac) / 8 + deriveKeyLength - 1) / (DigestUtil.getHashSizeBits(mac) / 8);
        int selectedFromBlock = 0;
        byte counterAsByte = 1;
        byte[] fixedInputData = new byte[5];
        byte[] keyToReturn = new byte[derivedBits / 8];

        for(int i = 1; i <= macOutputLengthInBlocks; ++i) {
            // The header is a 1-based block counter byte followed by the bit length big-endian.
            // The non-null inputs then follow in argument order.
            fixedInputData[0] = counterAsByte;

            fixedInputData[1] = (byte)(this.derivedBits >> 24);
            fixedInputData[2] = (byte)(this.derivedBits >> 16);
            fixedInputData[3] = (byte)(this.derivedBits >> 8);
            fixedInputData[4] = (byte)this.derivedBits;

            this.mac.initialize();
            this.mac.transformBlock(fixedInputData, 0, fixedInputData.length, null, 0);
            if (associatedData != null) { this.mac.transformBlock(associatedData, 0, associatedData.length, null, 0); }
            if (suppliedKey != null) { this.mac.transformBlock(suppliedKey, 0, suppliedKey.length, null, 0); }
            if (messageSecret != null) { this.mac.transformBlock(messageSecret, 0, messageSecret.length, null, 0); }
            if (salt != null) { this.mac.transformBlock(salt, 0, salt.length, null, 0); }

            int bytesFromBlock = selectedFromBlock + DigestUtil.getHashSizeBits(mac) / 8 > keyToReturn.length ? keyToReturn.length - selectedFromBlock : DigestUtil.getHashSizeBits(mac) / 8;
            mac.transformFinalBlock(ByteArrays.EMPTY, 0, 0);
            byte[] data = DigestUtil.getHash(mac);
            System.arraycopy(data, 0, keyToReturn, selectedFromBlock, bytesFromBlock);
            selectedFromBlock += bytesFromBlock;
            ++counterAsByte;
        }

        return keyToReturn;
    }

    /**
     * Adds addValue into the trailing bytes of result as big-endian unsigned numbers and carries
     * through the leading bytes, dropping the final carry. For example, {0x00,0xFF} plus {0x01}
     * gives {0x01,0x00}. addValue must not be longer than result.
     */
    private void addWithCarry(byte[] result, byte[] addValue) {
        int carry = 0;

        int i;
        for(i = 1; i <= addValue.length; ++i) {
            int sum = (result[result.length - i] & 255) + (addValue[addValue.length - i] & 255) + carry;
            if (sum > 255) {
                carry = 1;
            } else {
                carry = 0;
            }

            result[result.length - i] = (byte)sum;
        }

        for(i = addValue.length + 1; i <= result.length; ++i) {
            int sum = (result[result.length - i] & 255) + carry;
            if (sum > 255) {
                carry = 1;
            } else {
                carry = 0;
            }

            result[result.length - i] = (byte)sum;
        }

    }
}
