package SellaRex;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a response for an error the data source reports in its body: a message at one of the
 * error message paths together with a code at one of the code paths (in strict mode a message
 * alone is enough).
 */
public class ResponseParser {
    private final boolean strictMode;

    public ResponseParser(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public void check(JsonNode root, String[] codePaths, String[] messagePaths) throws QueryException {
        String code = first(root, codePaths);
        String message = first(root, messagePaths);
        if (message != null && (code != null || strictMode)) {
            throw new QueryException(message, StringUtils.toInt(code, 0), ErrorCategory.DATA_SOURCE, null);
        }
    }

    private static String first(JsonNode root, String[] paths) {
        for (String path : paths == null ? new String[0] : paths) {
            List<JsonNode> found = new ArrayList<JsonNode>();
            JsonReader.select(root, path, found);
            if (!found.isEmpty() && !found.get(0).isContainer()) {
                return found.get(0).value;
            }
        }
        return null;
    }
}
