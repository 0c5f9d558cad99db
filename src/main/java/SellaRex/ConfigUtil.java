/*
 * Offers static string helpers for the metadata handlers, most of them passing straight through to
 * StringUtils, plus a few of its own: reading dotted-path values from a DataRecord, turning text
 * into table-name form and making names unique within a set. Several pairs (isNullOrEmpty and
 * isEmpty, toLower and toLowerCase, formatAll and formatArray) call the same helper and give the
 * same result.
 */
package SellaRex;

import java.util.HashSet;
import java.util.List;

/** Text helpers of the metadata handlers. Comparisons ignore case. */
public class ConfigUtil {

    public static String getOsName() {
        // Gives an empty string rather than null when the os.name property is missing.
        return System.getProperty("os.name", "");
    }

    public static boolean contains(String text, String part) {
        // This overload compares case exactly and gives false when either argument is null; the
        // three-argument form lets the caller choose.
        return text != null && part != null && text.contains(part);
    }

    public static boolean contains(String text, String part, boolean ignoreCase) {
        return StringUtils.containsText(text, part, ignoreCase);
    }

    public static boolean contains(String[] items, String item) {
        // Passes true for ignoreCase, so "Name" is found in an array holding "NAME".
        return StringUtils.arrayContains(items, item, true);
    }

    public static boolean containsItem(String[] items, String item, boolean ignoreCase) {
        return StringUtils.arrayContains(items, item, ignoreCase);
    }

    public static boolean isNullOrEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    public static boolean areEqual(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return StringUtils.equalsIgnoreCase(a, b);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return StringUtils.startsWith(s, prefix, ignoreCase);
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return StringUtils.endsWith(s, suffix, ignoreCase);
    }

    public static boolean parseBoolean(String s, boolean defaultValue) {
        return StringUtils.toBoolean(s, defaultValue);
    }

    public static boolean toBoolean(String s, boolean defaultValue) {
        return StringUtils.toBoolean(s, defaultValue);
    }

    public static int parseInt(String s, int defaultValue) {
        return StringUtils.toInt(s, defaultValue);
    }

    public static String intToString(int i) {
        return String.valueOf(i);
    }

    public static String booleanToString(boolean b) {
        return String.valueOf(b);
    }

    public static String toBooleanString(boolean b) {
        return String.valueOf(b);
    }

    public static String toLower(String s) {
        return StringUtils.toLowerCase(s);
    }

    public static String toLowerCase(String s) {
        return StringUtils.toLowerCase(s);
    }

    public static String toUpperCase(String s) {
        return StringUtils.toUpperCase(s);
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return StringUtils.defaultIfEmpty(s, defaultValue);
    }

    public static String replace(String s, String target, String replacement) {
        return StringUtils.replace(s, target, replacement);
    }

    public static String[] split(String s, String separator) {
        return StringUtils.split(s, separator);
    }

    public static String format(String pattern, String arg) {
        return StringUtils.format(pattern, arg);
    }

    public static String formatAll(String pattern, String[] args) {
        return StringUtils.formatArray(pattern, args);
    }

    public static String formatArray(String pattern, String[] args) {
        return StringUtils.formatArray(pattern, args);
    }

    /** All values at a dotted path of a record, one per array item on the way. */
    public static String[] getValues(DataRecord record, String path) {
        List<String> values = record.getAll(path);
        // The list from getAll becomes an array, so an empty list gives a zero-length array.
        return values.toArray(new String[0]);
    }

    /** Keeps letters, digits and '_' of a name. */
    public static String cleanName(String name) {
        // Only ASCII letters count, so accented letters are removed as well; "Order Id#" becomes
        // "OrderId".
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "");
    }

    /** A valid table name: characters other than letters, digits and '_' become '_'. */
    public static String toValidName(String name) {
        // The length stays the same: "Order Id#" becomes "Order_Id_", which normalizeName then
        // turns into "Order_Id".
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /** Collapses runs of '_' and drops trailing ones. */
    public static String normalizeName(String name) {
        // "a__b___" becomes "a_b_" after the first replace and "a_b" after the second; because
        // runs are already collapsed, only one trailing '_' can remain to drop.
        return name == null ? null : name.replaceAll("_+", "_").replaceAll("_$", "");
    }

    /** The name, or the name with the lowest number appended that is not in used yet; the result is added to used. */
    public static String makeUnique(HashSet<String> used, String name, boolean ignoreCase) {
        // The counter is appended to the original name, not to the last candidate, so with used
        // holding "name" and "name1" and ignoreCase set, Name, Name1 and then Name2 are tried and
        // "name2" is stored. With ignoreCase the set holds lowercased entries, so a set should
        // always be used with the same flag.
        String candidate = name;
        for (int i = 1; used.contains(ignoreCase ? candidate.toLowerCase() : candidate); i++) {
            candidate = name + i;
        }
        used.add(ignoreCase ? candidate.toLowerCase() : candidate);
        return candidate;
    }
}
