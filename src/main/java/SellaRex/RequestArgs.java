package SellaRex;

/** What a metadata handler is asked for, and on which connection. */
public class RequestArgs {
    final Connection2 session;
    final RequestContext context;

    public RequestArgs(Connection2 session, RequestContext context) {
        this.session = session;
        this.context = context;
    }
}
