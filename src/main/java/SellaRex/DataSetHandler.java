package SellaRex;

/** Told of each row a result moves to. */
public interface DataSetHandler {

    void onRow(int row);
}
