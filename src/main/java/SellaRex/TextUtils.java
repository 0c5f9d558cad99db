package SellaRex;

/** Text helpers. */
class TextUtils {

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isNullOrEmpty(s);
    }

    /** The parts between the separators (not a pattern); empty parts are dropped or kept, parts trimmed or not. */
    public static String[] split(String s, String separator, boolean removeEmpty, boolean trim) {
        return StringUtils.split(s, separator, removeEmpty, trim);
    }
}
