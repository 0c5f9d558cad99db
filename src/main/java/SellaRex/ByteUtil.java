package SellaRex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Byte array helpers; text is read and written one byte per character (ISO-8859-1). */
public class ByteUtil {

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The text of length bytes from offset. */
    public static String decodeRange(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.ISO_8859_1);
    }

    public static byte[] encode(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The first count bytes, or all of them when there are fewer. */
    public static byte[] leading(int count, byte[] bytes) {
        return Arrays.copyOf(bytes, Math.min(count, bytes.length));
    }

    /** A copy of the array; null stays null. */
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
