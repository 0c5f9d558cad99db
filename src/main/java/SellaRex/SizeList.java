package SellaRex;

import java.util.ArrayList;

/** The sizes of the elements of a batch, each with the element's tag. */
class SizeList extends ArrayList<SizeList.Entry> {
    private static final long serialVersionUID = 1L;

    static class Entry {
        int length;
        long tag;
    }
}
