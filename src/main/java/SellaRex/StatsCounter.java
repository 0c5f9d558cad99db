package SellaRex;

/** A count of operations, which reset() sets back to 0. */
class StatsCounter {
    private long count;

    public void reset() {
        count = 0;
    }
}
