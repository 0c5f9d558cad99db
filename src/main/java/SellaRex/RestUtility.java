package SellaRex;

/**
 * Sends one request of a handler: the parameters (connection properties, url, requesttype,
 * repeatelementxpath) with the operation settings' URL, path and method over them. Raw
 * returns unflattened records: a scalar at the repeat path is the record's only value.
 */
public class RestUtility {
    private final Connection2 connector;
    private final DataRecord parameters;
    private final OperationSettings settings;

    public RestUtility(Connection2 connector, ExecutionContext context, DataRecord parameters, OperationSettings settings) {
        this.connector = connector;
        this.parameters = parameters;
        this.settings = settings;
    }

    public DataRecord[] execute() throws QueryException {
        AttributeSet properties = new AttributeSet();
        StringUtils.copy(parameters, properties, true);
        if (settings.url != null) {
            properties.set("url", settings.url);
        }
        if (settings.path != null) {
            properties.set("repeatelementxpath", settings.path);
        }
        if (settings.method != null) {
            properties.set("requesttype", settings.method);
        }
        return new RequestContext().fetch(connector, properties).toArray(new DataRecord[0]);
    }
}
