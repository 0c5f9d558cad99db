/*
 * Driver for CSV connections that passes both constructors to the base driver and wraps raw
 * results in a CSV result wrapper.
 */
package SellaRex;

public class CsvDriverStub extends BaseDriver {

    public CsvDriverStub() throws QueryException {
        super();
    }

    public static ResultWrapper wrap(RawResult rawResult) {
        return new CsvResultWrapper(rawResult);
    }

    public CsvDriverStub(String host, String port, ConnectionInfo connInfo,
                         int asyncModeTimeout) throws QueryException {
        super(host, port, connInfo, asyncModeTimeout);
    }

    public static String getDriverName(String url) {
        // Returns null for every URL.
        return null;
    }
}
