/*
 * Gives an operation handler reads that try its input before the connection's properties, and
 * writes that collect in an output set. storeValue also writes straight into the connection's
 * properties, while setValue and removeValue touch only the output. commit hands the output to the
 * connection. Calling other operations or running handlers from this context is refused with
 * QueryException.
 */
package SellaRex;

import java.util.HashMap;

/**
 * The context the engine gives an operation handler on a connection: the connection's properties
 * as input, an output of the values the handler stores, and the connection itself as "connection".
 * Stored values become connection properties; commit saves them to OAuthSettingsLocation.
 */
public class DefaultConnectorContext implements ConnectorContext {
    private final Connection2 connection;
    private final AttributeSet input;
    private final AttributeSet output = new AttributeSet();
    /**
     * Named objects for handlers; "connection" is put in at construction, and setObject can
     * replace it.
     */
    private final HashMap<String, Object> objects = new HashMap<String, Object>();

    public DefaultConnectorContext(Connection2 connection) {
        // The connection's own property set serves as the input, so input and settings both read
        // from it.
        this(connection, connection.getProperties());
    }

    public DefaultConnectorContext(Connection2 connection, AttributeSet input) {
        this.connection = connection;
        this.input = input;
        objects.put("connection", connection);
    }

    @Override
    public AttributeSet getInput() {
        return input;
    }

    @Override
    public AttributeSet getOutput() {
        return output;
    }

    @Override
    public AttributeSet getSettings() {
        return connection.getProperties();
    }

    @Override
    public int getInt(String key) {
        // A missing value falls back to 0, the default given to StringUtils.toInt.
        return StringUtils.toInt(getString(key), 0);
    }

    @Override
    public String getString(String key) {
        // The input value is tried first, then the connection property of the same key.
        return StringUtils.coalesce(input.get(key), connection.getProperty(key));
    }

    @Override
    public String getString(String key, int index) {
        java.util.List<String> values = input.getAll(key);
        // An index at or past the number of values gives null.
        return index < values.size() ? values.get(index) : null;
    }

    @Override
    public void storeValue(String key, String value) {
        // The value is written to both places: the connection sees it at once, and the output
        // keeps it for commit.
        connection.getProperties().set(key, value);
        output.set(key, value);
    }

    @Override
    public AttributeSet createItem() {
        return new AttributeSet();
    }

    @Override
    public void commit() throws QueryException {
        connection.commit(output);
    }

    @Override
    public void setValue(String key, String value) {
        // Unlike storeValue, this leaves the connection's properties unchanged until the output is
        // committed.
        output.set(key, value);
    }

    @Override
    public void removeValue(String key) {
        output.remove(key);
    }

    @Override
    public void pushItem(String key, AttributeSet record, RecordFormat format, AttributeSet before, AttributeSet after) {
        StringUtils.copy(record, output, true);
    }

    @Override
    public AttributeSet[] call(String name, AttributeSet input) throws QueryException {
        return call(name, input, null);
    }

    @Override
    public AttributeSet[] call(String name, AttributeSet input, AttributeSet output) throws QueryException {
        // Both call overloads end here, so calling another operation from this context always
        // fails.
        throw new QueryException("The operation " + name + " cannot be called here.");
    }

    @Override
    public Object getProperty(String key) {
        return connection.getProperty(key);
    }

    @Override
    public void execute(OperationHandler handler) throws QueryException {
        execute(handler, input);
    }

    @Override
    public void execute(OperationHandler handler, AttributeSet input) throws QueryException {
        execute(handler, input, null);
    }

    @Override
    public void execute(OperationHandler handler, AttributeSet input, RecordFormat format) throws QueryException {
        // Every execute overload leads to executeForResults, which throws, so no handler can be
        // run from this context.
        executeForResults(handler, input);
    }

    @Override
    public AttributeSet[] executeForResults(OperationHandler handler, AttributeSet input) throws QueryException {
        throw new QueryException("The handler " + handler.getClass().getSimpleName() + " cannot be run here.");
    }

    @Override
    public Object getObject(String key) {
        return objects.get(key);
    }

    @Override
    public void setObject(String key, Object value) {
        objects.put(key, value);
    }
}
