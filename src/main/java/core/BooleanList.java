package core;

class BooleanList extends ListWrapper {
    /**
     * Returns the boolean at the index <code>index</code>.
     */
    public boolean getBoolean(int index) {
        // A null item throws NullPointerException on unboxing.
        return (Boolean) items.get(index);
    }
}
