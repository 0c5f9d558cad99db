/*
 * Converts a file mask to a regular expression one character at a time and matches the whole name
 * against it, so 'a*' accepts 'abc' but not 'xabc'.
 */
package SellaRex;

import java.util.regex.Pattern;

/** Matches names against file masks: '*' any text, '?' one character, [abc], [a-z] and [!abc] one of a set. */
class GlobMatcher {

    public static boolean matches(String name, String mask) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            // Searching from i + 2 lets a ']' right after '[' belong to the set; a '[' with no
            // later ']' is quoted as a literal.
            int close = c == '[' ? mask.indexOf(']', i + 2) : -1;
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else if (close > 0) {
                String set = mask.substring(i + 1, close);
                boolean negated = set.startsWith("!");
                regex.append(negated ? "[^" : "[").append(set.substring(negated ? 1 : 0).replaceAll("([\\\\\\[\\]&^])", "\\\\$1")).append(']');
                i = close;
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return name.matches(regex.toString());
    }
}
