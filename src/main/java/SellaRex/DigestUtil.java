package SellaRex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Creates hashes and reads their results. */
class DigestUtil {

    /** A hash of the named algorithm; sha1, sha256, sha512 and the like are read as SHA-1, SHA-256, SHA-512. */
    public static HashAlgorithm createHash(String algorithm) throws CryptoException {
        try {
            return new HashAlgorithm(MessageDigest.getInstance(algorithm.toUpperCase().replaceFirst("^SHA(?=\\d{3}|1$)", "SHA-")));
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("Unsupported hash algorithm: " + algorithm + ".");
        }
    }

    /** The result of the last completed hash, or null when there is none. */
    public static byte[] getHash(HashAlgorithm hash) {
        return hash.hash == null ? null : hash.hash.clone();
    }

    public static int getHashSizeBits(HashAlgorithm hash) {
        return hash.digest.getDigestLength() * 8;
    }
}
