package SellaRex;

import java.util.Hashtable;

/**
 * The request of a SELECT, sent once per page. The handler calls configure, isComplete, and per
 * page buildRequest, mapColumn for each column and onPageLoaded with the page's values; the
 * pager's next token (the start of the next page) says whether another page follows.
 */
public abstract class BaseRequest extends QueryRequest {
    protected BaseQueryBuilder queryBuilder;
    protected EntityDef table;
    protected Connection2 session;
    protected Connection2 connection;
    protected Object protocolRequest = new ProtocolRequest();
    protected Pager pager = new CountingPager();
    protected int fetchSize;
    protected int pageSize;
    protected int requestCount;
    protected String pageToken;
    protected String baseUrl;
    protected String url;
    protected String method = "get";
    protected String repeatElement = "/json";
    protected final Hashtable<String, String> requestParams = new Hashtable<String, String>();
    protected final Hashtable<String, String> columnPaths = new Hashtable<String, String>();

    /** Sets the request up for a handler's statement. */
    void init(RestQueryHandler handler, BaseQueryBuilder builder) {
        queryBuilder = builder;
        table = handler.entity;
        session = connection = handler.config;
        baseUrl = handler.restUrl;
        fetchSize = pageSize = Math.max(1, StringUtils.toInt(handler.config.getProperty("PageSize"), 500));
    }

    public void configure(RequestContext context) throws QueryException {
    }

    public abstract void buildRequest() throws QueryException;

    /** Whether the rows are records (true) or already the answer, such as a count (false). */
    public boolean isComplete() throws QueryException {
        return true;
    }

    public void mapColumn(FieldDef column) {
        columnPaths.put(column.getName(), repeatElement + "/" + column.getName());
    }

    public void onPageLoaded(PageData pageData) throws QueryException {
    }
}
