package SellaRex;

/** An item known by a name and an id. */
public abstract class AbstractNamedItem {

    public abstract String getName();

    public abstract String getId();
}
