package SellaRex;

import java.util.UUID;

/** General helpers. */
class CoreUtil {

    /** A new unique id. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
