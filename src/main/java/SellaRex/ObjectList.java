package SellaRex;

import java.util.ArrayList;
import java.util.Collection;

/** The list type of the statement tree. */
public class ObjectList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    public ObjectList() {
    }

    public ObjectList(Collection<? extends T> items) {
        super(items);
    }
}
