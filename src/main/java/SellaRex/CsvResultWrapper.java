package SellaRex;

/** The wrapper of a CSV driver's raw result. */
class CsvResultWrapper implements ResultWrapper {
    private final RawResult rawResult;

    CsvResultWrapper(RawResult rawResult) {
        this.rawResult = rawResult;
    }
}
