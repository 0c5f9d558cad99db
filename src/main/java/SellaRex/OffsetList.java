package SellaRex;

import java.util.ArrayList;

/** The file offsets of the elements of a batch. */
class OffsetList extends ArrayList<Long> {
    private static final long serialVersionUID = 1L;
}
