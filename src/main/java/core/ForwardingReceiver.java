/*
 * Owns a ReceiverConnection and relays each receiver callback to an optional ReceiverListener,
 * dropping the callback when no listener is set. The constructors chain to the two-argument form.
 * That form creates the connection, using this object as the parent when none is given, and resets
 * it to a disabled state with empty host, user and password and mode 0. query passes straight
 * through to the connection.
 */
package core;

public class ForwardingReceiver implements ReceiverCallbacks {

    // forwards every callback to the listener, if one is set
private ReceiverConnection conn = null;
    private ReceiverListener listener = null;

    public ForwardingReceiver() {
        this(null);
    }

    /**
     * Constructor
     */
    public ForwardingReceiver(ReceiverListener listener) {
        this(listener, null);
    }

    /**
     * Constructor
     */
    public ForwardingReceiver(ReceiverListener listener,
                              Object parent) {
        this.listener = listener;
        try {
            this.conn = new ReceiverConnection(this, parent == null ? this
                    : parent);
            // The setters run with initializing set. A ComponentException from them is swallowed,
            // and initializing is cleared afterwards either way.
            conn.initializing = true;
            conn.setEnabled(false);
            conn.setHost("");
            conn.setUser("");
            conn.setPassword("");
            conn.setMode(0);
        } catch (ComponentException e) {
        }
        conn.initializing = false;
    }

    /**
     * Executes the specified query.
     *
     * @param xql The query to execute.
     * @return The result of the query
     */
    public String query(String xql) {
        try {
            return conn.query(xql);
        } catch (ComponentException e) {
            // The checked ComponentException is wrapped in an unchecked ComponentRuntimeException,
            // so callers need not declare it.
            throw new ComponentRuntimeException(e);
        }
    }

    @Override
    public void onRow(int rowCount, boolean[] hasColumn) {
        if (listener != null) {
            listener.onRow(rowCount, hasColumn);
        }
    }

    @Override
    public void onRowCount(int rowCount) {
        if (listener != null) {
            listener.onRowCount(rowCount);
        }
    }

    @Override
    public void onStatus(String s, int state, int hRow,
			      String message, boolean[] hasColumn) {
        if (listener != null) {
            listener.onStatus(s, state, hRow,
                    message, hasColumn);
        }
    }

    @Override
    public void onValues(String[] data, boolean[] hasColumn) {
        if (listener != null) {
            listener.onValues(data, hasColumn);
        }
    }

    @Override
    public void onMessage(byte[] data, String messageType, long time,
			      int rownum) {
        if (listener != null) {
            listener.onMessage(data, messageType, time,
                    rownum);
        }
    }


}
