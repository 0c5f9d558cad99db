/*
 * Builds JSON requests against an entity API or a table-configured endpoint, maps result columns
 * to JSON paths, and pages using numeric offset tokens. configure runs first: it reads the
 * association and parent-entity flags from the SearchQueryBuilder and may cap the page size.
 * buildRequest then sets url, method, repeatElement and columnPaths, which mapColumn and
 * onPageLoaded rely on.
 */
package SellaRex;

import java.util.Hashtable;

public class JsonPagedRequest extends BaseRequest {

	private boolean isAssociation;
	private boolean hasParentEntity;
	private Hashtable<String, String> parentEntityOptions;
	private boolean isGetRequest;
	private ColumnExpression pagingInfo;
	/**
	 * Ensures the pager total is set at most once.
	 */
	private boolean totalReported = false;

	@Override
	public void configure(RequestContext context) throws QueryException {
		super.configure(context);
		
		isAssociation = ((SearchQueryBuilder)queryBuilder).isAssociation();
		hasParentEntity = ((SearchQueryBuilder)queryBuilder).isParentEntity();
		if (hasParentEntity) {
			parentEntityOptions = ((SearchQueryBuilder)queryBuilder).getParentAttributes();
		}

		if (isAssociation || hasParentEntity) {
			// Association and parent-entity requests fetch at most 200 rows per page; e.g. a
			// fetchSize of 500 becomes 200.
			fetchSize = pageSize = Math.min(fetchSize, 200);
		}
	}
	
	@Override
	public void buildRequest() throws QueryException {
		ProtocolRequest request = (ProtocolRequest)protocolRequest;

		request.setFormat(RequestFormat.JSON);

		String entityName = 
				hasParentEntity 
					? parentEntityOptions.get("other:parententityname")
					: EntityHelper.resolveEntityName(session, table);

		// Without an entity name, the request uses the table's endpoint template and repeat
		// element, and a CountingPager is told not to page.
		if (StringUtils.isNullOrEmpty(entityName)) {
			if (pager instanceof CountingPager) {
				((CountingPager)pager).setPagingDisabled(true);
			}
			
			url = buildEndpointUrl(table.getAttribute("other:endpoint"));
			repeatElement = table.getAttribute("other:repeatelement");
		} else {
			SearchQueryBuilder sqb = (SearchQueryBuilder)queryBuilder;
	
			isGetRequest = sqb.hasEntityId();
			pagingInfo = sqb.getCountColumn();
			
			// A query by entity id becomes a GET of the builder's query path; any other query
			// POSTs the built query string to the entity's search or query endpoint.
			if (isGetRequest) {
				url = baseUrl + queryBuilder.getQueryPath();
				method = "get";
			} else {
				url = StringUtils.format(sqb.isUsesSearchEndpoint() ? "{0}search/{1}" : "{0}query/{1}", new String[] {baseUrl, entityName});
				method = "post";
				requestParams.put("postdata", sqb.buildQueryString());
			}
	
			// With a count column, /json is a single row and the count column reads /json/total;
			// otherwise rows come from /json/data, and count and total are mapped for
			// onPageLoaded.
			if (pagingInfo != null) {
				repeatElement = "/json";
				columnPaths.put(StringUtils.coalesce(pagingInfo.getAlias(), pagingInfo.getName()), repeatElement+"/total");
			} else {
				repeatElement = "/json/data";
				columnPaths.put("count", "/json/count");
				columnPaths.put("total", "/json/total");
				
				String subRepeat = table.getAttribute("other:subrepeatelement");
				if (!StringUtils.isNullOrEmpty(subRepeat)) {
					requestParams.put("subrepeatelement", subRepeat);
				} else if (hasParentEntity) {
					requestParams.put("subrepeatelement", parentEntityOptions.get("other:subrepeatelement"));
				}
			}
		}
	}

	@Override
	public boolean isComplete() throws QueryException {
		// Also passes the connection's order setting to the builder; the request is complete only
		// when there is no count column.
		if (queryBuilder != null) {
			((SearchQueryBuilder)queryBuilder).setOrderEnabled(connection.getSettings().isOrderEnabled());
			return (((SearchQueryBuilder)queryBuilder).getCountColumn() == null);
		}
		
		return super.isComplete();
	}

	/**
	 * {0} is the base URL and {1}..{n} are the URL-encoded filter values of the comma-separated
	 * required inputs, in the listed order; an empty or absent value throws.
	 */
	private String buildEndpointUrl(String workingEndpoint) throws QueryException {
		String requiredInputs = table.getAttribute("other:requiredinputs");
		
		String[] parts = null;
		if (requiredInputs == null) {
			parts = new String[] {
				baseUrl
			};
		} else {
			String[] inputNames = StringUtils.split(requiredInputs, ",");
			parts = new String[inputNames.length + 1];
			parts[0] = baseUrl;
			
			for (int i = 0; i < inputNames.length; i++) {
				String value = ((SearchQueryBuilder)queryBuilder).lookupFilterValue(inputNames[i]);
				if (StringUtils.isNullOrEmpty(value)) {						
					throw MessageFormatter.requiredInputsMissing(requiredInputs);
				}
						
				parts[i + 1] = StringUtils.encode(value);
			}
		}
		
		return StringUtils.format(workingEndpoint, parts);
	}
	
	@Override
	public void mapColumn(FieldDef column) {
		// Path precedence is internalpath, then internalname, then the column name.
		String path = StringUtils.coalesce(
			column.getAttribute("other:internalpath"), 
			StringUtils.coalesce(column.getAttribute("other:internalname"), column.getName())
		);

		final boolean isAssociatedEntityId = StringUtils.toBoolean(
			column.getAttribute("other:isAssociatedEntityId"), 
			false
		);

		if (isAssociation && isGetRequest && isAssociatedEntityId) {
			path = "id";
		}

		columnPaths.put(column.getName(), repeatElement + "/" + path);
	}
	

	@Override
	public void onPageLoaded(PageData pageData) throws QueryException {
		if (pagingInfo == null && 
		    requestCount <= 1) {
			int total = StringUtils.toInt(pageData.getValue("total"), 0);
			int count = StringUtils.toInt(pageData.getValue("count"), 0);
			// The next offset is the current token plus the rows in this page, with 0 as the
			// fallback; e.g. token "200" with 200 rows gives "400".
			int used = StringUtils.toInt(pageToken, 0) + count;

			if (!totalReported && 
			    total > 0 && 
			    pager instanceof CountingPager) { 
				((CountingPager)pager).setTotal(total);
				totalReported = true;
			}

			if (hasMorePages(count, used, total)) {
				pager.setNextPageToken(StringUtils.valueOf(used));
			}
		}
	}

	/**
	 * A known total decides by offset; without one, a full page is taken to mean more rows, so 200
	 * of 200 continues and 150 stops.
	 */
	private boolean hasMorePages(int count, int used, int total) {
		if (total > 0) {
			return used < total;
		}
		
		return count == fetchSize;
	}
}
