package SellaRex;

public class ConfigUtil {

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
