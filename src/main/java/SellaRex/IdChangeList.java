package SellaRex;

import java.util.ArrayList;

/** The ids changed in a batch's stream, each with the index of its offset. */
class IdChangeList extends ArrayList<IdChangeList.Entry> {
    private static final long serialVersionUID = 1L;

    static class Entry {
        int id;
        int offsetIndex;
    }
}
