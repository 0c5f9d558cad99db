package SellaRex;

public class StringUtil {

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
