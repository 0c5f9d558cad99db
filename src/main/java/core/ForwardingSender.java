/*
 * Owns a SenderConnection and relays each of its ten callbacks to an optional SenderListener,
 * dropping the callback when no listener is set. The constructors chain to the two-argument form,
 * which builds the connection and uses this object as the parent when none is given. That form
 * then resets the connection to a disabled default: empty server and path, port 0, no security, no
 * retries and a timeout of 60. The execute and query methods hand their command text or file
 * details to the connection. They rethrow its checked failures as unchecked exceptions.
 */
package core;

public class ForwardingSender implements
        SenderCallbacks {

    // forwards every callback to the listener, if one is set
private SenderConnection conn = null;
    private SenderListener listener = null;

    public ForwardingSender() {
        this(null);
    }

    /**
     * Constructor
     */
    public ForwardingSender(SenderListener listener) {
        this(listener, null);
    }

    public ForwardingSender(SenderListener listener, Object parent) {
    this.listener = listener;
        try {
            this.conn = new SenderConnection(this, parent == null ? this
                    : parent);
            // The setters run with initializing set. If one of them throws a ComponentException,
            // the rest are skipped, the exception is swallowed, and initializing is still cleared
            // below.
            conn.initializing = true;
            conn.setEnabled(false);
            conn.setServer("");
            conn.setPort(0);
            conn.setPath("");
            conn.setSecure(false);
            conn.setRetryCount(0);
            conn.setTimeout(60);
        } catch (ComponentException e) {
        }
        conn.initializing = false;
    }

    /**
     * Sends a command.
     *
     * @param cmd command text.
     */
    public void execute(String cmd) {
        try {
            // The text form wraps the string in a Command. A ComponentException from send comes
            // back as an unchecked ComponentRuntimeException.
            conn.send(new Command(cmd));
        } catch (ComponentException e) {
            throw new ComponentRuntimeException(e);
        }
    }

    public void execute(int dataLength, String fileName, String filePath, String tempFilePath) {
        try {
            // The file form builds the Command from a data length and three paths, and converts
            // send failures the same way.
            conn.send(new Command(dataLength, fileName, filePath, tempFilePath));
        } catch (ComponentException e) {
            throw new ComponentRuntimeException(e);
        }
    }

    /**
     * Runs a query and returns its result.
     *
     * @param cmd query text.
     */
    public String query(String cmd) {
        try {
            // Unlike execute, this returns the connection's result text; failures are rethrown
            // unchecked in the same way.
            return conn.query(cmd);
        } catch (ComponentException e) {
            throw new ComponentRuntimeException(e);
        }
    }

    @Override
    public void onOpen(int handle) {
        if (listener != null) {
            listener.onOpen(handle);
        }
    }

    @Override
    public void onUpdate(int updateCount, String errmsg) {
        if (listener != null) {
            listener.onUpdate(updateCount, errmsg);
        }
    }

    @Override
    public void onResult(int updateCount, int data_format, boolean[] hasColumn) {
        if (listener != null) {
            listener.onResult(updateCount, data_format, hasColumn);
        }
    }

    @Override
    public void onMessage(String msg, String source) {
        if (listener != null) {
            listener.onMessage(msg, source);
        }
    }

    @Override
    public void onHeader(int type, String name, String value) {
        if (listener != null) {
            listener.onHeader(type, name, value);
        }
    }

    @Override
    public void onProgress(int mode, long totalSize, long sizeWritten,
			      int pctDone) {
        if (listener != null) {
            listener.onProgress(mode, totalSize, sizeWritten,
                    pctDone);
        }
    }

    @Override
    public void onData(byte[] buffer, String name, String contentType, String filename, boolean[] flags) {
        if (listener != null) {
            listener.onData(buffer, name, contentType, filename, flags);
        }
    }

    @Override
    public void onLog(String msg) {
        if (listener != null) {
            listener.onLog(msg);
        }
    }

    @Override
    public void onClose(int handle) {
        if (listener != null) {
            listener.onClose(handle);
        }
    }

    @Override
    public void onChunk(int dataSize, long cursor, int translen, byte[] translation) {
        if (listener != null) {
            listener.onChunk(dataSize, cursor, translen, translation);
        }
    }

}
