package core;

class ItemList extends ListWrapper {
    /**
     * Returns the object at the index <code>index</code>.
     */
    public OutputSink getItem(int index) {
        // Throws ClassCastException when the item is not an OutputSink.
        return (OutputSink) items.get(index);
    }

}
