package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A request that writes one record: buildRequest sets url, httpMethod and the postdata parameter.
 * The executor (the statement's handler) writes bodies and can run other requests for it.
 */
public abstract class RestRequest {
    protected BaseQueryBuilder queryBuilder;
    protected Connection2 connection;
    protected EntityDef entity;
    protected String baseUrl;
    protected String url;
    protected String httpMethod;
    protected final ParameterSet params = new ParameterSet();
    protected final ArrayList<ParameterSet> parameterSets = new ArrayList<ParameterSet>();
    protected SqlSource querySource;
    protected FieldLookup schema;
    protected RestQueryHandler executor;

    void init(RestQueryHandler handler) {
        executor = handler;
        queryBuilder = handler.queryBuilder;
        connection = handler.config;
        entity = handler.entity;
        baseUrl = handler.restUrl;
        querySource = new SqlSource(handler.statement);
        schema = handler.columns;
    }

    public abstract void buildRequest() throws QueryException;

    public abstract void addParameters(ParameterSet parameters) throws QueryException;

    /** The JSON body that sets the given column values. */
    protected String buildPostBody(Hashtable<String, QueryParameter> values, String entityName) throws QueryException {
        return executor.buildFieldPayload(values, entityName);
    }

    /** Whether a column's value lies inside an object of the record (such as a composite field), so that updating it must keep its siblings. */
    protected boolean isNestedField(String internalName) {
        return internalName != null && internalName.contains(".") && !internalName.endsWith(".id");
    }

    protected static String joinPath(String parent, String name) {
        return StringUtils.isNullOrEmpty(parent) ? name : parent + "/" + name;
    }
}
