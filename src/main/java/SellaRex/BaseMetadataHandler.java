package SellaRex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists tables by sending requests to the API and turning the records of the answers into
 * tables: fetch sends the request prepareRequest describes and hands each record to onRecord;
 * finish adds a row per table to the request context.
 */
public abstract class BaseMetadataHandler {
    protected Connection2 config;
    protected Connection2 session;
    protected RequestContext requestContext;
    protected AttributeSet properties;
    protected RequestSpec request;
    protected String url;
    protected String repeatXPath;
    protected String requestType;
    protected String defaultRequestType = "get";
    protected String baseUrl;
    protected ArrayList<TableInfo> tables = new ArrayList<TableInfo>();

    public abstract void execute(RequestArgs args) throws QueryException;

    public abstract void onRecord(DataRecord record) throws QueryException;

    protected void init(RequestArgs args) {
        session = config = args.session;
        requestContext = args.context;
        properties = new AttributeSet();
        StringUtils.copy(session.getProperties(), properties, true);
        baseUrl = session.getRestUrl();
        request = new RequestSpec();
    }

    public void prepareRequest() throws QueryException {
    }

    public void fetch() throws QueryException {
        prepareRequest();
        request.setUrl(url);
        request.setRepeatXPath(repeatXPath);
        request.setRequestType(StringUtils.defaultIfEmpty(requestType, defaultRequestType));
        new RequestRunner(requestContext, session, properties, request, this).run();
    }

    /** Adds a TABLE row per listed table, with its properties as further columns. */
    public void finish() throws QueryException {
        for (TableInfo table : tables) {
            requestContext.setColumn("BaseCatalogName", StringUtils.defaultIfEmpty(table.getCatalog(), config.getCatalog()));
            requestContext.setColumn("BaseSchemaName", StringUtils.defaultIfEmpty(table.getSchema(), config.getSchema()));
            requestContext.setColumn("TableName", table.getName());
            requestContext.setColumn("Description", table.getDescription());
            requestContext.setColumn("TableType", "TABLE");
            for (String key : table.getProperties().keySet()) {
                requestContext.setColumn(key, table.getProperties().get(key));
            }
            requestContext.commitRow();
        }
    }

    /** The entities the user may read, as EntityHelper.getAccessibleEntities finds them. */
    protected HashMap getEntitlements() throws QueryException {
        EntityHelper helper = new EntityHelper();
        helper.prepareWith(new QueryInfo(session, null, null));
        return helper.getAccessibleEntities();
    }
}
