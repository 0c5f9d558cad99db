package core;

import java.util.ArrayList;
import java.util.List;

/** Base class of the typed lists; subclasses read the items. */
class ListWrapper {
    protected List<Object> items = new ArrayList<Object>();
}
