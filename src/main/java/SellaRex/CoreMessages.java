/*
 * Fills {0}-style places of message patterns using MessageFormat.
 */
package SellaRex;

import java.text.MessageFormat;

public class CoreMessages implements MessageSource {
    public static final CoreMessages DEFAULT = new CoreMessages();

    @Override
    public String format(String pattern, Object[] args) {
        // Quotes are doubled so apostrophes print as written; with no args the pattern comes back
        // unchanged, braces included.
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern.replace("'", "''"), args);
    }
}
