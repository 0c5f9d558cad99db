package SellaRex;

/**
 * Receives the boolean values for a range of indices.
 */
public interface BooleanVectorCallback extends Callback {

    /**
     * Called with one batch of values for indices from startFrom to upTo.
     */
    void onValues( int startFrom,
                   int upTo,
                   boolean[] values );
}
