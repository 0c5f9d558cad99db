package SellaRex;

import java.util.ArrayList;

/** Text helpers. */
class TextUtils {

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The parts between the separators (not a pattern); empty parts are dropped or kept, parts trimmed or not. */
    public static String[] split(String s, String separator, boolean removeEmpty, boolean trim) {
        ArrayList<String> parts = new ArrayList<String>();
        int from = 0;
        while (true) {
            int at = s.indexOf(separator, from);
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
}
