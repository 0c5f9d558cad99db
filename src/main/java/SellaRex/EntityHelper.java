/*
 * Drives a REST entity API. It sets the JSON paths that hold error codes and messages, makes sure
 * the base URL ends in a slash, and applies the entity and ordering choice before the base query
 * setup. buildFieldPayload turns a table of field values into a nested object payload, converting
 * dates to epoch milliseconds. getAccessibleEntities reads the meta listing and checks
 * entitlements for each entity, keeping only those not limited to READ_CORPORATE.
 * processAssociations maps id fields to response paths for association inserts and removals.
 */
package SellaRex;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class EntityHelper extends RestQueryHandler {
	protected boolean strictMode = false;

	public EntityHelper() {
	}

	@Override
	public void initialize() throws QueryException {
		// The parser receives strictMode, which starts false.
		this.responseParser = new ResponseParser(strictMode);
		this.queryBuilder = new SearchQueryBuilder(this.config);
		this.executionContext = new ExecutionContext();
	}

	@Override
	public void prepareWith(QueryInfo queryEntity) throws QueryException {
		// The error paths are assigned before super.prepareWith runs, so they are already set
		// while it executes.
		this.errorCodePaths = new String[] { "/json/errorCode", "/json/error" };
		this.errorMessagePaths = new String[] { "/json/errorMessage", "/json/message",
				"/json/error_description", "/json/messages/detailMessage" };

		super.prepareWith(queryEntity);

		// fall back to the persisted rest url when resturl is empty
		this.restUrl = (StringUtils.isNullOrEmpty(this.properties.getProperty("resturl")) ? this.properties
				.getProperty("_persist_resturl") : this.properties.getProperty("resturl"));
		if (!StringUtils.endsWith(this.restUrl, "/", false)) {
			this.restUrl += "/";
		}
	}

	@Override
	public void configureQuery() throws QueryException {

		// The entity is set on the builder, and default ordering is on unless UseDefaultOrderBy
		// says otherwise. Both happen before the base configureQuery runs.
		this.entity = FilterHelper.getEntity(this.connector, this.tableName,
				true);
		this.queryBuilder.setEntity(entity);
		((SearchQueryBuilder) this.queryBuilder).setOrderEnabled(
				StringUtils.toBoolean(this.properties.getProperty("UseDefaultOrderBy"), true));

		super.configureQuery();
	}

	@Override
	public boolean isValidStatementType(Operation statementType) {
		try {
			// The entity's comma-separated "other:validstatementtypes" list decides when it is
			// non-empty. When it is empty, or the lookup throws, SELECT, INSERT, UPDATE, DELETE
			// and GETDELETED are accepted.
			String[] validTypes = StringUtils.split(
					FilterHelper.getEntity(this.connector, this.tableName, true).getAttribute(
							"other:validstatementtypes"), true, ",");

			if ((validTypes != null) && (validTypes.length > 0)) {
				return StringUtils.arrayContains(validTypes, FilterHelper
						.getOperationName(statementType), true);
			}
		} catch (QueryException e) {
		}

		return ((statementType == Operation.SELECT)
				|| (statementType == Operation.INSERT)
				|| (statementType == Operation.UPDATE)
				|| (statementType == Operation.DELETE) || (statementType == Operation.GETDELETED));
	}

	@Override
	public String buildFieldPayload(Object hash, String entityName)
			throws QueryException {
		StringBuilder sb = new StringBuilder();
		QueryParam payload = new QueryParam(QueryParamKind.OBJECT);
		// The argument must be a Hashtable mapping String names to FieldValue objects. Children
		// are added in the table's enumeration order.
		Enumeration<?> iter = ((Hashtable<?, ?>) hash).keys();

		while (iter.hasMoreElements()) {
			final String key = (String) iter.nextElement();
			final FieldValue field = (FieldValue) ((Hashtable<?, ?>) hash)
					.get(key);
			final FieldDef fieldDef = field.getField();
			String path = fieldDef.getAttribute("other:internalname");
			String value = field.getValue();

			if (fieldDef.getDataType() == Types.TIMESTAMP) {
				// Timestamps are sent as epoch milliseconds in decimal text.
				value = DateValue.parse(value).getTime() + "";
			} else if (fieldDef.getDataType() == Types.DATE) {
				// Dates are cut to "yyyy-MM-dd" and read again as midnight in ServerTimeZone,
				// which defaults to America/New_York, before being turned into milliseconds.
				final String timeZone = StringUtils.defaultIfEmpty(
						this.config.getProperty("ServerTimeZone"), "America/New_York");

				value = DateValue.parseInZone(
						DateValue.parse(value).format("yyyy-MM-dd"), timeZone)
						.getTime() + "";
			}

			final int dataType = FilterHelper.mapDataType(
					fieldDef.getDataType(), QueryParam.DEFAULT_TYPE);

			// Only the first dot splits the path. For example, "address.city" puts a "city" value
			// under an "address" object, and "a.b.c" gives parent "a" with child "b.c". Later
			// fields with the same parent name, matched ignoring case, join the existing object.
			if (hasDotSeparator(path)) {
				final String[] leftRight = StringUtils.splitFirst(path, ".");
				final String left = leftRight[0];
				final String right = leftRight[1];
				final int index = findIndexByName(payload, left);
				final QueryParam node = new QueryParam(QueryParamKind.VALUE,
						right, value, dataType);

				if (index == -1) {
					QueryParam parent = new QueryParam(QueryParamKind.OBJECT,
							left);
					parent.addChild(node);

					payload.addChild(parent);
				} else {
					payload.getChild(index).addChild(node);
				}
			} else {
				payload.addChild(new QueryParam(QueryParamKind.VALUE, path,
						value, dataType));
			}
		}

		payload.write("", sb, true);

		return sb.toString();
	}

	protected static String joinPath(String left, String right) {
		if (StringUtils.isNullOrEmpty(left))
			return right;

		return left + "." + right;
	}

	protected static boolean hasDotSeparator(String s) {
		if (StringUtils.containsText(s, ".", false))
			return true;

		return false;
	}

	private int findIndexByName(QueryParam params, String name) {
		// The match ignores case and returns the first child whose name fits, or -1.
		final int max = params.getChildren().size();

		if (max > 0) {
			for (int i = 0; i < max; i++) {
				final QueryParam p = params.getChild(i);

				if (StringUtils.equalsIgnoreCase(p.getName(), name))
					return i;
			}
		}

		return -1;
	}

	protected String processAssociations() {
		String childName = "";
		// INSERT uses the "/add" suffix, and every other operation uses "/remove".
		String urlSuffix = ((this.statement.getOperation() == Operation.INSERT) ? "/add"
				: "/remove");

		for (FieldDef field : this.columns.getFields()) {
			if (StringUtils.parseBoolean(field
					.getAttribute("other:isPrimaryEntityId"), false)) {
				// The primary entity id is read from "json/changedEntityId". An associated id is
				// read from the current path plus the associated entity name and the suffix.
				this.outputMap.put(field.getName(), "json/changedEntityId");
			} else if (StringUtils.parseBoolean(field
					.getAttribute("other:isAssociatedEntityId"), false)) {
				this.outputMap.put(
						field.getName(),
						this.path
								+ "/"
								+ this.entity
										.getAttribute("other:associatedentityname")
								+ urlSuffix);

				childName = field.getName();
			}
		}

		// Returns the last associated-id field seen, or "" when none is marked.
		return childName;
	}

	@Override
	protected void applyFilters() {
		if (this.executionContext != null) {
			this.executionContext.register(SelectFilter.class, FilterRegistry.Scope.SELECT);
		}
	}
	
	public HashMap getAccessibleEntities() throws QueryException {
		DataRecord queryParams = this.connector.createParams();
		
		StringUtils.copyProperties(this.properties, queryParams, false);
		boolean includeCustom = true;
		
		// Custom objects are included by default. "__IncludeCustomObjects" is only consulted when
		// the connector supports custom objects.
		if (FilterHelper.isCustomObjectSupported(
				this.connector)) {
			includeCustom = this.config.getBoolean("__IncludeCustomObjects", true);
		}
		
		this.url = StringUtils.format("{0}meta", this.restUrl);
		this.path = "/";
		this.requestMethod = "get";
		
		OperationSettings opSettings = new OperationSettings();
		opSettings.setUrl(this.url);
		opSettings.setPath(this.path);
		opSettings.setMethod(this.requestMethod);
		
		// Set the URL & opSettings
		this.connector.setAttribute("OpSettings", opSettings);
			
		// Send the query
		ExecutionContext context = new ExecutionContext();
		DataRecord[] results = this.connector.query(context, queryParams);
		HashMap<String,Boolean>entityAccess = new HashMap<String,Boolean>();
		for (DataRecord result : results) {
			String entityName = result.get("entity");
			
			if (BullhornViewGenerator.isExcluded(entityName, includeCustom))
				continue;
				
			// determine if the entity is accessible
			if (isUnrestrictedEntity(entityName)) {			
				entityAccess.put(StringUtils.normalizeKey(entityName), true);
			}
		}
		
		return entityAccess;
	}

	
	private boolean isUnrestrictedEntity(String entityName) throws QueryException {
		// A null or empty name counts as unrestricted without a request.
		if (StringUtils.isNullOrEmpty(entityName))
			return true;
		
		// Initialize the RestUtility and configure it
		DataRecord queryParams = connector.createParams();
		StringUtils.copyProperties(properties, queryParams, false);
		queryParams.put("requesttype", "get");
		queryParams.put("url", StringUtils.formatArray("{0}entitlements/{1}", new String[]{restUrl, entityName}));
		queryParams.put("repeatelementxpath", "/json");
				
		OperationSettings opSettings = new OperationSettings();
		opSettings.setParameters(queryParams);
		opSettings.setFormat(ResponseFormat.JSON);
		opSettings.setReturnRaw(true);
		
		RestUtility utility = new RestUtility(connector, new ExecutionContext(), queryParams, opSettings);
		
		// Send the query
		DataRecord[] results = utility.execute();
		
		for (DataRecord result : results) {
			// Check the value    
	    if (StringUtils.equalsIgnoreCase("READ_CORPORATE", result.get("json")))
	    	return false;
		}
		
		return true;
	}
	
	public static String resolveEntityName(Connection2 connection, EntityDef entity) {
		EntityDef resolvedEntity = entity;
	
		// A VIEW is replaced by the entity named in its "other:entityname". If that lookup throws,
		// the view itself is kept and its own attribute is returned.
		if (StringUtils.equalsIgnoreCase(resolvedEntity.getType(), "VIEW")) {
			try {
				resolvedEntity = FilterHelper.getEntityByName(connection, resolvedEntity
						.getAttribute("other:entityname"), false);
			} catch (QueryException e) {
			}
		}
	
		return resolvedEntity.getAttribute("other:entityname");
	}

}
