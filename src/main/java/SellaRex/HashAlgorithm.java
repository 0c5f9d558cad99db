package SellaRex;

import java.security.MessageDigest;

/**
 * A hash computed over blocks: initialize, transformBlock for each block, transformFinalBlock for the last;
 * the result is then read with DigestUtil.getHash.
 */
class HashAlgorithm {
    final MessageDigest digest;
    byte[] hash;

    HashAlgorithm(MessageDigest digest) {
        this.digest = digest;
    }

    /** Starts a new hash. */
    public void initialize() {
        digest.reset();
        hash = null;
    }

    /** Adds len bytes from off to the hash, and copies them to output at outputOffset unless output is null. */
    public void transformBlock(byte[] input, int off, int len, byte[] output, int outputOffset) {
        digest.update(input, off, len);
        if (output != null) {
            System.arraycopy(input, off, output, outputOffset, len);
        }
    }

    /** Adds the last len bytes from off and completes the hash. */
    public void transformFinalBlock(byte[] input, int off, int len) {
        digest.update(input, off, len);
        hash = digest.digest();
    }

    /** The hash of the data alone. */
    public byte[] computeHash(byte[] data) {
        digest.reset();
        hash = digest.digest(data);
        return hash.clone();
    }
}
