/*
 * Supplies null-tolerant string tests, conversions with defaults, literal splitting and {n}
 * formatting used across the engine. toBoolean, toInt and toLong never throw on bad text and fall
 * back to the caller's default. Several methods (isEmpty, parseBoolean, valueOrDefault, coalesce,
 * normalizeKey, formatArray) only forward to another member here. The split overloads all end in
 * the four-argument form, which matches the separator as plain text rather than a regular
 * expression. copy and copyProperties move attributes between AttributeSet objects.
 */
package SellaRex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Text helpers of the engine. Most methods accept null. */
public class StringUtils {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Two nulls are equal; null against a non-null string is not.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        // When the suffix is longer than s the start offset is negative and regionMatches returns
        // false, so no bounds check is needed.
        return s != null && suffix != null && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean containsText(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        // Both sides are lowercased in the default locale, so with ignoreCase "ABC" contains "b".
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    /** The simple name of the object's class, or null for null. */
    public static String nameOf(Object o) {
        return o == null ? null : o.getClass().getSimpleName();
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        if (isNullOrEmpty(s)) {
            return defaultValue;
        }
        // Surrounding blanks are trimmed first, so " YES " gives true; text outside the six
        // accepted words, such as "2", gives the default.
        s = s.trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1")) {
            return true;
        }
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no") || s.equals("0")) {
            return false;
        }
        return defaultValue;
    }

    public static boolean parseBoolean(String s, boolean defaultValue) {
        return toBoolean(s, defaultValue);
    }

    public static int toInt(String s, int defaultValue) {
        try {
            // Trimming lets " 42 " parse to 42; text out of int range, like "2147483648", throws
            // NumberFormatException and yields the default.
            return isNullOrEmpty(s) ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String s, long defaultValue) {
        try {
            return isNullOrEmpty(s) ? defaultValue : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String valueOf(int i) {
        return String.valueOf(i);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase();
    }

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isNullOrEmpty(s) ? defaultValue : s;
    }

    public static String valueOrDefault(String s, String defaultValue) {
        return defaultIfEmpty(s, defaultValue);
    }

    public static String coalesce(String s, String other) {
        return defaultIfEmpty(s, other);
    }

    public static String normalizeKey(String s) {
        return toLowerCase(s);
    }

    /** Collapses runs of white space to one blank and trims. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().replaceAll("\\s+", " ");
    }

    public static String replace(String s, String target, String replacement) {
        return s == null ? null : s.replace(target, replacement);
    }

    /** Splits at each occurrence of the separator (not a pattern). */
    public static String[] split(String s, String separator) {
        return split(s, false, separator);
    }

    /** Splits at each occurrence of the separator; with trim, parts are trimmed and empty ones dropped. */
    public static String[] split(String s, boolean trim, String separator) {
        // Only this overload and the two-argument one accept a null s; the four-argument form
        // calls indexOf on s directly.
        return s == null ? null : split(s, separator, trim, trim);
    }

    /** The parts between the separators (not a pattern); empty parts are dropped or kept, parts trimmed or not. */
    public static String[] split(String s, String separator, boolean removeEmpty, boolean trim) {
        ArrayList<String> parts = new ArrayList<String>();
        int from = 0;
        while (true) {
            int at = s.indexOf(separator, from);
            // With no further separator the rest of s is the last part, so "a,,b" on "," gives a,
            // "", b unless empty parts are removed.
            String part = at < 0 ? s.substring(from) : s.substring(from, at);
            if (trim) {
                part = part.trim();
            }
            if (!removeEmpty || part.length() > 0) {
                parts.add(part);
            }
            if (at < 0) {
                return parts.toArray(new String[0]);
            }
            from = at + separator.length();
        }
    }

    /** The text before and after the first separator; the second is "" when there is none. */
    public static String[] splitFirst(String s, String separator) {
        int at = s.indexOf(separator);
        // Only the first separator splits: "a=b=c" on "=" gives "a" and "b=c".
        return at < 0 ? new String[] { s, "" } : new String[] { s.substring(0, at), s.substring(at + separator.length()) };
    }

    public static boolean arrayContains(String[] items, String item, boolean ignoreCase) {
        if (items != null) {
            for (String s : items) {
                if (ignoreCase ? equalsIgnoreCase(s, item) : (s == null ? item == null : s.equals(item))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Replaces {0}, {1}, ... with the arguments. */
    public static String format(String pattern, Object... args) {
        String s = pattern;
        for (int i = 0; i < args.length; i++) {
            // Replacement runs one index at a time, so text inserted for {0} that contains "{1}"
            // is replaced again in the next pass; a null argument becomes "null".
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return s;
    }

    public static String formatArray(String pattern, String[] args) {
        return format(pattern, (Object[]) args);
    }

    public static String encode(String s) {
        // URLEncoder writes a space as "+" and a literal "+" as "%2B", so turning "+" into "%20"
        // changes only the spaces.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    /** How a character that cannot start a generated name is written: it is dropped. */
    public static String encodeChar(int c) {
        return "";
    }

    /** Copies every attribute of from into to; with overwrite false, attributes to already has stay. */
    public static void copy(AttributeSet from, AttributeSet to, boolean overwrite) {
        for (String name : from.names()) {
            if (overwrite || !to.has(name)) {
                to.set(name, from.get(name));
            }
        }
    }

    public static void copyProperties(AttributeSet from, DataRecord to, boolean overwrite) {
        // DataRecord is passed where an AttributeSet is expected, so copy's overwrite rule applies
        // unchanged.
        copy(from, to, overwrite);
    }
}
