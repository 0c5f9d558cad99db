package SellaRex;

/** Base class of the drivers: a local one, or one that reaches a host and port. */
public abstract class BaseDriver {
    private String host;
    private String port;
    private ConnectionInfo connectionInfo;
    private int asyncModeTimeout;

    protected BaseDriver() throws QueryException {
    }

    protected BaseDriver(String host, String port, ConnectionInfo connectionInfo, int asyncModeTimeout) throws QueryException {
        this.host = host;
        this.port = port;
        this.connectionInfo = connectionInfo;
        this.asyncModeTimeout = asyncModeTimeout;
    }
}
