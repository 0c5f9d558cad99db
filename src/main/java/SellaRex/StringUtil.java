/*
 * Forwards text operations for configuration and write-request code, mostly to StringUtils, so
 * their null handling is that class's. isEmpty and isNullOrEmpty are the same null-or-zero-length
 * test, and format only fills {0}, {1}, ... markers. valueOf and keys call the JDK directly, so
 * keys throws on a null table.
 */
package SellaRex;

import java.util.Enumeration;
import java.util.Hashtable;

/** Text helpers of the configuration tables and the write requests. */
public class StringUtil {

    public static String toLowerCase(String s) {
        return StringUtils.toLowerCase(s);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    public static String format(String pattern, String[] args) {
        return StringUtils.formatArray(pattern, args);
    }

    public static String valueOf(boolean b) {
        return String.valueOf(b);
    }

    public static String replace(String s, String target, String replacement) {
        return StringUtils.replace(s, target, replacement);
    }

    public static Enumeration<String> keys(Hashtable<String, ?> table) {
        return table.keys();
    }
}
