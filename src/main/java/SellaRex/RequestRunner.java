/*
 * Copies the connection properties, puts one RequestSpec's url, repeat path and method over them,
 * fetches through the RequestContext with the spec's extra columns, and hands each record to the
 * handler in the order fetched.
 */
package SellaRex;

/** Sends a metadata handler's request and hands each record of the answer to the handler. */
public class RequestRunner {
    private final RequestContext context;
    private final Connection2 session;
    private final AttributeSet properties;
    private final RequestSpec request;
    private final BaseMetadataHandler handler;

    public RequestRunner(RequestContext context, Connection2 session, AttributeSet properties, RequestSpec request, BaseMetadataHandler handler) {
        this.context = context;
        this.session = session;
        this.properties = properties;
        this.request = request;
        this.handler = handler;
    }

    public void run() throws QueryException {
        AttributeSet props = new AttributeSet();
        // Works on a fresh AttributeSet, so setting url and request type here leaves the caller's
        // properties as they were between runs.
        StringUtils.copy(properties, props, true);
        props.set("url", request.url);
        // An empty repeat path or method falls back to "/" and "get".
        props.set("repeatelementxpath", StringUtils.defaultIfEmpty(request.repeatXPath, "/"));
        props.set("requesttype", StringUtils.defaultIfEmpty(request.requestType, "get"));
        for (DataRecord record : context.fetch(session, props, request.columns)) {
            handler.onRecord(record);
        }
    }
}
