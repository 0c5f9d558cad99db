package SellaRex;

/** An error raised while a request or a filter is translated for the data source. */
public class ConnectorException extends QueryException {

    public ConnectorException(String message) {
        super(message);
    }
}
