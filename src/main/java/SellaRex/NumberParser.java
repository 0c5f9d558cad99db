package SellaRex;

/** Reads numbers written as text. */
public class NumberParser {

    /** Puts the number the text holds into result[0]; false when the text holds no number. */
    public static boolean tryParse(String text, double[] result) {
        if (text == null) {
            return false;
        }
        try {
            result[0] = Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Raises the error for an argument of the function that is not a number. */
    public static void reportInvalid(String function, String value) {
        throw new QueryException(function, "The value [" + value + "] is not a valid number.");
    }
}
