package QualaTix;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class will take the TQL statement's parser tree this builds a search
 * query string from the provided statement.
 */
public class SearchQueryBuilder extends AbstractQueryBuilder
{
	/**
	 * Create a SearchQueryBuilder from the given ServiceContext.
	 *
	 * @param context
	 *            All the parameters from the user.
	 */
	public SearchQueryBuilder(ServiceContext context)
	{
		super();
		selectList = new StringBuilder();
		whereClause = new StringBuilder();
		orderByClause = new StringBuilder();
		addedFieldNames = new ArrayList<String>();
		context_ = context;
		// The includedeleted setting is read once, at construction, and defaults to false. This
		// assumes the context is a ConnectionContext.
		includeDeleted = ((ConnectionContext) context_).getBoolean(
				"includedeleted", false);
	}

	/**
	 * Allows the default sort to be suppressed.
	 * 
	 * @param sort Whether the default sort should be added
	 */
	public void setDefaultSort(boolean sort)
	{
		defaultSort = sort;
	}
	
	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public void build() throws ConnectorException
	{
		// The saved search query is written into the empty WHERE buffer before anything else.
		if (hasSavedSearch)
		{
			whereClause.append(entity.getAttribute("other:savedsearchquery"));
		}

		if (!includeDeleted)
		{
			// Adds IsPrimaryRecordDeleted = false only when the field exists and the WHERE clause
			// does not already name it, so a user filter on it takes precedence.
			if(definition.hasField("IsPrimaryRecordDeleted") && !(matchesField(statement.getWhere(),  "IsPrimaryRecordDeleted")))
			{
				statement.addCondition(booleanEquals("IsPrimaryRecordDeleted", false));
			}
		}
		if (isAssociation)
		{
			
			String associationType = "";
			// When several fields are flagged, associatedEntityId ends up holding the last
			// one. With the search endpoint, each flagged field gets IS NOT NULL unless WHERE
			// already names it.
			for (FieldDefinition field : definition.getFields())
			{	
				if (StringUtil.toBoolean(field.getAttribute("other:isAssociatedEntityId"), false))
				{
					associatedEntityId
						= field.getName();
					if (useSearchEndpoint && !matchesField(statement.getWhere(), field.getName()))
					{
						statement.addCondition(isNotNullCondition(associatedEntityId));
					}
				}
				
			}
		}

		if (statementType == StatementType.UPDATE)
		{
			setForUpdate(true);
		}
		super.build();
	}

	private Comparison booleanEquals(String field, boolean value)
	{
		return new Comparison(new ColumnReference(field), OperatorType.EQUAL, new Literal(DataType.BOOLEAN, value ? "true" : "false"));
	}

	private Comparison isNotNullCondition(String field)
	{
		return new Comparison(new ColumnReference(field), OperatorType.IS_NOT, Literal.nullLiteral());
	}
	
	/**
	 * Builds the query parts from a SELECT statement.
	 *
	 * @param expression the SELECT statement
	 * @throws ConnectorException if the statement cannot be translated
	 */
	public void processSelect(SelectStatement expression) throws ConnectorException
	{
		// Order matters. setResourceFromWhere sets extraField, which buildSelectList reads.
		// buildQuery runs last, so the default sort applies only when no ORDER BY item was added.
		setResourceFromWhere(expression.getWhere());
		buildSelectList();
		addDeletedFilter(expression.getWhere());
		applyOrderBy(expression);
	}

	private void buildSelectList()
	{
		// The select list is reset to "id", plus the extra field if one exists. For example, an
		// extraField of "x" gives "id,x".
		selectList = new StringBuilder("id");
		if (!StringUtil.isNullOrEmpty(extraField))
		{
			selectList.append(",").append(extraField);
		}
	}

	private void addDeletedFilter(Condition expression) throws ConnectorException
	{
		// Appends IsDeleted = true to the WHERE with AND. Any part left unresolved aborts with an
		// unsupported-filter error.
		Comparison clause = booleanEquals("IsDeleted", true);
		Condition where = (expression == null) ? clause
				: new LogicalExpression(expression, LogicalOperator.And, clause);
		buildFilter(where, new ArrayList<Filter>(), false);
		if (unresolvedFilters.size() > 0)
		{
			throw Errors.unsupportedFilter(lastModifiedField());
		}
	}

	private void applyOrderBy(SelectStatement expression) throws ConnectorException
	{
		if (expression.getOrderBy() != null)
		{
			for (OrderByItem orderByColumn : expression.getOrderBy())
			{
				addOrderBy(orderByColumn);
			}
		}
		buildQuery();
	}

	private void setResourceFromWhere(Expression expression) throws ConnectorException
	{
		whereString = resolveWhere(expression);
		extraField = StringUtil.isNullOrEmpty(whereString) ? null
				: definition.getField(whereString).getAttribute("other:filtername");
	}

	/**
	 * Returns the first indexed field found, preferring the left side. Both sides are always
	 * resolved, so a comparison on a non-indexed field throws even under OR.
	 */
	private String resolveWhere(Expression expression) throws ConnectorException
	{
		if (expression == null)
		{
			return null;
		}
		if (expression instanceof LogicalExpression)
		{
			LogicalExpression li = (LogicalExpression) expression;
			String left = resolveWhere(li.getLeft());
			String right = resolveWhere(li.getRight());

			return StringUtil.isNullOrEmpty(left) ? right : left;
		}
		else if (expression instanceof Comparison)
		{
			Comparison compare = (Comparison) expression;
			FieldOperand leftPair = new FieldOperand();
			FieldOperand rightPair = new FieldOperand();
			FieldDefinition realField = FilterUtil.matchComparison(compare, leftPair, rightPair, definition,
					compare.getOperator(), null) ? leftPair.getField() : null;
			if (realField != null && FieldChecks.isIndexed(realField))
			{
				return realField.getName();
			}
		}
		// Any other expression kind, or a comparison on a non-indexed field, ends up here.
		throw Errors.unsupportedFilter(lastModifiedField());
	}

	/**
	 * @return a DateLastModified if it exists, null otherwise
	 */
	private String lastModifiedField()
	{
		// The error names DateLastModified when the entity has that field, and null otherwise.
		return definition.hasField("DateLastModified") ? "DateLastModified" : null;
	}

	/**
	 * @return Returns the whereString attribute.
	 */
	public String getWhereString()
	{
		return whereString;
	}

	/**
	 * @return Returns the extraField attribute.
	 */
	public String getExtraField()
	{
		return extraField;
	}

	/**
	 * Builds no filter for PlacementRateCardLine entities.
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public boolean buildFilter(Expression expression, ArrayList<Filter> parameters,
			boolean filterUsed) throws ConnectorException
	{
		// PlacementRateCardLine never gets a filter, whatever the statement type.
		if (entity != null)
		{
			String name = entity.getName();
			if (StringUtil.equalsIgnoreCase("PlacementRateCardLine", name))
			{
				return false;
			}
		}
		// Without a resource path, or for UPDATE and DELETE, the base filter handling applies.
		// Otherwise the query goes to the search or Lucene translator.
		if (resourcePathEmpty
				|| statementType == StatementType.UPDATE || statementType == StatementType.DELETE)
		{
			return super.buildFilter(expression, parameters, filterUsed);
		}
		return useSearchEndpoint ? tryLuceneQuery(expression) : buildSearchQuery(expression);
	}

	private boolean tryLuceneQuery(Expression expression)
	{
		if (hasSavedSearch)
		{
			return false;
		}
		String luceneQuery;
		// An explicit LuceneQuery function argument is used verbatim as the whole WHERE clause.
		String luceneArgument = FilterUtil.getFunctionArgument(expression, "LuceneQuery");
		if(!StringUtil.isNullOrEmpty(luceneArgument))
		{
			this.whereClause = new StringBuilder(luceneArgument);
			return true;
		}
		LuceneQueryBuilder queryBuilder 
			= new LuceneQueryBuilder (expression, definition);
		luceneQuery = queryBuilder.toString();
		resourcePath = queryBuilder.getResourcePath();
		// A partial translation still sets whereClause but returns false, and the untranslated
		// parts are recorded as unresolved.
		if (luceneQuery != null)
		{
			whereClause = new StringBuilder(luceneQuery);
			if (queryBuilder.getUnresolved().size() == 0)
			{
				return true;
			}
			unresolvedFilters.addAll(queryBuilder.getUnresolved());
		}
		else if (queryBuilder.getUnresolved().size() > 0)
		{
			unresolvedFilters.addAll(queryBuilder.getUnresolved());
		}
		return false;
	}

	/**
	 * When the resource path is empty only the WHERE condition is processed.
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public void processStatement(SqlStatement expression) throws ConnectorException
	{
		// With no resource path only WHERE is processed, and the collected parameters are
		// discarded.
		if (resourcePathEmpty)
		{
			if (expression.getWhere() != null)
			{
				ArrayList<Filter> parameters = new ArrayList<Filter>();
				buildFilter(expression.getWhere(), parameters, false);
			}
		}
		else
		{
			super.processStatement(expression);
		}
	}

	/*
	 * SELECT statements collect filters on filterable columns; UPDATE and
	 * DELETE statements collect an equality on a key column.
	 */
	@Override
	public boolean addUsableFilter(OperatorType operatorType, FieldOperand leftPair,
			FieldOperand rightPair, boolean duckType) throws ConnectorException
	{
		if (statementType == StatementType.SELECT)
		{
			return addFilterIfFilterable(operatorType, leftPair, rightPair);
		}
		else if (statementType == StatementType.UPDATE
				|| statementType == StatementType.DELETE)
		{
			return collectFilter(operatorType, leftPair, rightPair);
		}
		else
		{
			return false;
		}
	}

	private boolean collectFilter(OperatorType operatorType, FieldOperand leftPair,
			FieldOperand rightPair)
	{
		// An association DELETE on a key stores the filter but returns false. Any other '=' on a
		// key records keyField and equalityValue, and the last one wins.
		if (isAssociation 
				&& statementType == StatementType.DELETE
				&& operatorType == OperatorType.EQUAL) 
		{
			if(leftPair.getField().isKey()) 
			{
				filters.put(leftPair.field.getName().toLowerCase(),
					new Filter(leftPair.expression,
							rightPair.expression,
							operatorType,
							leftPair.field));
			}	
		}	
		else if (operatorType == OperatorType.EQUAL)
		{
			if(leftPair.getField().isKey())
			{
				keyField = leftPair.getField();
				equalityValue = rightPair.getText();
				return true;
			}	
		}
		return false;
	}

	private boolean addFilterIfFilterable(OperatorType operatorType,
			FieldOperand leftPair, FieldOperand rightPair) throws ConnectorException
	{
		// Columns that are not filterable return false. Filterable columns accept only '=' and
		// throw for any other operator.
		if (StringUtil.toBoolean(
				leftPair.getField().getAttribute(
						"other:filterable"), false))
		{

			if (operatorType == OperatorType.EQUAL)
			{
				// Keys are lower-cased, so getFilterValue finds an entry only when given the
				// lower-case column text.
				filters.put(leftPair.getText().toLowerCase(),
						new Filter(leftPair.expression,
								rightPair.expression,
								operatorType,
								leftPair.field));
				return true;
			}
			throw Exceptions.wrap(Errors.message(
					"Only '=' (EQUAL) operator can be used for {0} column.",
					leftPair.getText()).withCode(
							393220).withCategory(ErrorCategory.SQL)
							.create());
		}
		return false;
	}

	private boolean buildSearchQuery(Expression expression)
	{
		
		String relatedEntityPlural = null;
		if (hasParentEntity)
		{
			// For child entities, the parent's plural name is passed to the translator.
			relatedEntityPlural = parentAttributes.get("other:pluralentityname");
		}
		SearchQueryTranslator searchBuilder = new SearchQueryTranslator(expression, definition, relatedEntityPlural, isAssociation, associatedEntityId);
		String searchQuery = searchBuilder.toString();
		resourcePath = searchBuilder.getResourcePath();		
		if (searchQuery != null)
		{
			whereClause = new StringBuilder(searchQuery);		
			if (searchBuilder.getUnresolved().size() == 0)
			{
				return true;
			}
			unresolvedFilters.addAll(searchBuilder.getUnresolved());
		}
		else if (searchBuilder.getUnresolved().size() > 0)
		{
			unresolvedFilters.addAll(searchBuilder.getUnresolved());
		}
		return false;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public boolean addOrderBy(OrderByItem column) throws ConnectorException
	{
		if (!(column.getExpression() instanceof ColumnReference))
		{
			return false;
		}
		SortOrder so = column.getDirection();
		FieldDefinition field = definition.getField(column.getColumnName());
		// "other:sortname" is preferred; "other:internalname" is the fallback.
		String usableFieldName = StringUtil.isNullOrEmpty(field.getAttribute("other:sortname")) ? field
				.getAttribute("other:internalname") : field.getAttribute("other:sortname");
		// The sortable attribute is enforced only for the search endpoint, parent entities and
		// associations. Otherwise any field can be sorted.
		if (useSearchEndpoint || hasParentEntity || isAssociation)
		{
			if (!StringUtil.toBoolean(field.getAttribute("other:sortable"), false))
			{
				return false;
			}
		}
		if (orderByClause.length() > 0)
		{
			orderByClause.append(",");
		}
		// A descending item gets a "-" prefix. For example, "a" ascending followed by "b"
		// descending gives "a,-b".
		orderByClause.append(
				(so == SortOrder.Desc) ? "-" : "")
				.append(usableFieldName);
		return true;
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public boolean addColumn(ColumnNode column) {
		// Function calls other than COUNT are accepted. COUNT is refused with the search endpoint;
		// otherwise it is remembered, which later adds totalOnly=true.
		if (column instanceof FunctionCall)
		{
			if (!StringUtil.equalsIgnoreCase("COUNT", column.getName()))
			{
				return true;
			}
			if (useSearchEndpoint)
			{
				return false;
			}
			this.countField = column;
		}		
		else if (column instanceof ExpressionColumn)
		{
			return false;
		}
		return true;
	}

	/**
	 * Adds the columns using the base implementation.
	 *
	 * @param columns the columns to add
	 * @throws ConnectorException if a column cannot be added
	 */
	public void addBaseColumns(NodeList<ColumnNode> columns) throws ConnectorException {
		super.addColumns(columns);
	}
	
	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public void addColumns(NodeList<ColumnNode> columns) throws ConnectorException
	{
		for (int i = 0; i < columns.size(); i++)
		{
			ColumnNode column = columns.get(i);
			addColumn(column);

			// Associations ignore the requested columns and select every non-pseudo field's filter
			// name instead.
			if (!isAssociation)
			{
				if (column instanceof ColumnReference) 
				{

					// The last-column flag lets addSelectField fall back to "id" when nothing was
					// added.
					addSelectField(definition.getField(column.getName()),
							i == columns.size() - 1);
				}
			}
		}
		if (isAssociation)
		{
			for (FieldDefinition field : definition.getFields())
			{
				if (!StringUtil.toBoolean(field.getAttribute("IsPseudoColumn"), false))
				{
					if (selectList.length() > 0)
					{
						selectList.append(",");
					}
					selectList.append(field.getAttribute("other:filtername"));
				}			
			}
		}
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public String buildQuery() throws ConnectorException
	{
		if (isAssociation)
		{
			// An empty URL means no resource path was found, so the normal query building
			// continues.
			String associatedQueryUrl = buildAssociationUrl();
			if (!StringUtil.isNullOrEmpty(associatedQueryUrl))
			{
				return associatedQueryUrl;
			}
		}
		// An empty WHERE gets a match-all condition only when deleted records are included or the
		// entity has no IsPrimaryRecordDeleted field.
		if (whereClause.length() == 0)
		{
			if (includeDeleted || !definition.hasField("IsPrimaryRecordDeleted"))
			{
				whereClause
					.append(useSearchEndpoint ? "id:[* TO *]" : "id IS NOT NULL");
			}
		}
	
		// Default sort precedence: DateLastModified for GETDELETED, then noteID for Note, then
		// DateAdded, then id.
		if (orderByClause.length() == 0 && defaultSort)
		{
			if (statementType == StatementType.GETDELETED
					&& definition
							.hasField("DateLastModified"))
			{

				orderByClause.append(definition.getField(
						"DateLastModified").getAttribute(
						"other:filtername"));
				
			}
						
			else if (StringUtil.equalsIgnoreCase(
									entity.getAttribute(
											"other:entityname"),
											"Note"))
			{
			
				orderByClause.append("noteID");
				
			}
			else if (definition.hasField("DateAdded"))
			{
				orderByClause.append(definition
						.getField("DateAdded").getAttribute(
								"other:filtername"));
			}
			else
			{
			
				orderByClause.append("id");
			
			}
		}

		// Always returns an empty string; the result is held in the builder's buffers.
		return "";
	}

	private String buildAssociationUrl() throws ConnectorException
	{
		// INSERT and DELETE go to buildPostUrl with the association write URL instead.
		if ((statementType != StatementType.INSERT 
				&& statementType != StatementType.DELETE))
		{	
			if (!StringUtil.isNullOrEmpty(resourcePath))
			{
				String entityName = EntityPaths
						.getResourcePath(this.context_, entity);
				String associatedEntity = entity
						.getAttribute("other:associatedentityname");
				StringBuilder query = new StringBuilder();
				// For example, entity "A", path "5", associated "B", start 0 and count 10 give
				// "entity/A/5/B?fields=id&start=0&count=10".
				query.append(StringUtil.format("entity/{0}/{1}/{2}",
						new String[] { entityName, resourcePath, associatedEntity }));
				query.append("?fields=").append("id")
					.append("&start=")
					.append(start).append("&count=")
					.append(count);
				if (orderByClause.length() > 0)
				{
					query.append("&orderBy=").append(
							orderByClause.toString());
				}
				return query.toString();
			}		
			return "";
		}	
		return buildPostUrl(filters,
				new String[] {entity.getAttribute("other:associationswriteurl")}, true, context_);
	}

	/**
	 * <p>
	 * {@inheritDoc}
	 * </p>
	 */
	@Override
	public void setEntity(EntityMetadata entity)
	{
		this.entity = entity;
		// setEntity derives every mode flag used by build, so it has to run first.
		resourcePathEmpty = StringUtil
				.isNullOrEmpty(EntityPaths.getResourcePath(context_, entity));
		hasSavedSearch = !StringUtil.isNullOrEmpty(entity
				.getAttribute("other:savedsearchquery"));
		isAssociation = !StringUtil
				.isNullOrEmpty(entity.getAttribute("other:associatedentityname"));
		setParentInfo((MetadataObject) entity);
		try
		{
			// A failure reading the attribute falls back to not using the search endpoint.
			useSearchEndpoint = StringUtil.toBoolean(entity.getAttribute(
					"other:usesearchendpoint"), false);
		}
		catch (ConnectorException e)
		{
			useSearchEndpoint = false;
		}
	}

	@Override
	public void setDefinition(EntityDefinition entityOrAssociation)
	{
		this.definition = entityOrAssociation;
		// Depends on hasParentEntity from setEntity, so setEntity must be called before this. If
		// the "Id" lookup throws, the first field is used instead.
		if(!hasParentEntity)
		{
			FieldDefinition field = null;
			try
			{
				field = entityOrAssociation.getField("Id");
			}
			catch(ConnectorException e)
			{
				field = entityOrAssociation.getFields()[0];
			}
			setIdField(field);
		}
	}
	
	private void setParentInfo(MetadataObject entity) {
		hasParentEntity = !StringUtil.isNullOrEmpty(entity.getAttribute("other:parententityname"));
		if(hasParentEntity)
		{
				parentAttributes = new Hashtable<String, String>();
				parentAttributes.put("other:pluralentityname", entity.getAttribute("other:pluralentityname"));
				parentAttributes.put("other:subrepeatelement", entity.getAttribute("other:subrepeatelement"));
				parentAttributes.put("other:parententityname", entity.getAttribute("other:parententityname"));		
		}
	}

	/**
	 * @return whether the search endpoint should be used
	 */
	public boolean usesSearchEndpoint()
	{
		return useSearchEndpoint;
	}

	/**
	 * @return Returns the hasSavedSearch attribute.
	 */
	public boolean hasSavedSearchQuery()
	{
		return hasSavedSearch;
	}

	/**
	 * Returns a parameter value specified for a column if the column
	 * is in the filter map.
	 *
	 *  @param columnName A column name
	 * @return Returns a value from the filter.
	 */
	public String getFilterValue(String columnName)
	{
		// The lookup is exact, and the stored keys are lower-case.
		if (filters.containsKey(columnName))
		{
			return filters.get(columnName).getValue();
		}
		return null;
	}

	/**
	 * Builds the URL parameter string for this query.
	 *
	 * @return the parameters represented in a string
	 * @throws ConnectorException
	 *             if the parameters cannot be written.
	 */
	public String buildUrlParameters() throws ConnectorException
	{
		StringBuilder buffer = new StringBuilder();
		UrlParameter query = new UrlParameter(
				ParameterKind.LIST);
		// The parameter names depend on the endpoint: query or where, and sort or orderBy.
		query.add(
				new UrlParameter(ParameterKind.ENTRY,
						useSearchEndpoint ? "query" : "where", whereClause
								.toString(), ParameterKind.TEXT));
		query.add(
				new UrlParameter(ParameterKind.ENTRY, "fields", selectList.toString(),
						ParameterKind.TEXT));
		query.add(
				new UrlParameter(ParameterKind.ENTRY, "count", count + "",
						ParameterKind.INTEGER));
		query.add(
				new UrlParameter(ParameterKind.ENTRY, "start", start + "",
						ParameterKind.INTEGER));
		if (orderByClause.length() > 0)
		{
			query.add(new UrlParameter(
					ParameterKind.ENTRY, useSearchEndpoint ? "sort" : "orderBy",

					orderByClause.toString(), ParameterKind.TEXT));
		}
		if (countField != null)
		{
			query.add(new UrlParameter(
					ParameterKind.ENTRY, "totalOnly", "true",
					ParameterKind.BOOLEAN));	
		}
		query.write("", buffer, true);		
		return buffer.toString();
	}

	/**
	 * Add the fields to the select list. If the column name is in a nested
	 * entity (usually a one-to-many relationship) then add the column name
	 * within the parentheses.
	 *
	 * @param field
	 *            A field within a given entity
	 * @param isLastField
	 *            True if the field is the last field in this search query
	 * @throws ConnectorException
	 */
	private void addSelectField(FieldDefinition field, boolean isLastField) throws ConnectorException
	{
			
		String columnName = field.getAttribute("other:filtername");
		if (!StringUtil.isNullOrEmpty(columnName)
				&& !StringUtil.toBoolean(field.getAttribute("IsPseudoColumn"), false)
				&& !addedFieldNames.contains(columnName.toLowerCase()))
		{
			if (hasParentEntity)
			{
				String parentField = field.getAttribute("other:parentFieldName");
				if (! StringUtil.isNullOrEmpty(parentField)) 
				{
					// A field with a parent field name is put at the front of the list.
					selectList.insert(0, parentField + (selectList.length() > 0 ? "," : ""));
				}
				else
				{
					// Nested fields are collected inside "plural[15]()". For example, with plural
					// "items", field a gives "items[15](a)" and then b gives "items[15](a,b)".
					if (selectList.lastIndexOf(")") > 0)
					{
						selectList.insert(selectList.length() - 1, ",");
					}
					else
					{
						selectList
						.append((selectList.length() > 0 ? ","
								: ""))
								.append(parentAttributes.get("other:pluralentityname"))
								.append("[")
								.append(15).append(
								"]").append("()");
					}
					selectList.insert(selectList.length() - 1, columnName);
				}
			}
			else
			{
				if (selectList.length() > 0)
				{
					selectList.append(",");
				}
				selectList.append(columnName);
			}
			// Names are tracked in lower case, so fields differing only in case are added once.
			addedFieldNames.add(columnName.toLowerCase());
		}
		// Falls back to "id" so that the fields parameter is never empty, unless a saved search is
		// in use.
		if (isLastField && !hasSavedSearch
				&& selectList.length() <= 0)
		{
			selectList.append("id");
		}
	}

	public FieldDefinition getKeyField()
	{
		return keyField;
	}
	
	/** Value of the equality filter in UPDATE or DELETE statements. */
	private String equalityValue;
	
	public String getEqualityValue()
	{
		return equalityValue;
	}

	public boolean hasParentEntity()
	{
		return hasParentEntity;
	}

	public Hashtable<String, String> getParentAttributes()
	{
		return parentAttributes;
	}

	public boolean isAssociation()
	{
		return isAssociation;
	}

	public boolean isAssociationWithResourcePath()
	{
		return isAssociation && !StringUtil.isNullOrEmpty(resourcePath);
	}

	public ColumnNode getCountField()
	{
		return countField;
	}

	public boolean matchesField(Expression expression, String fieldName) throws ConnectorException
	{
	    if (expression == null)
	        return false;

	    boolean isMatch = false;
		if (expression instanceof LogicalExpression)
		{
			LogicalExpression li = (LogicalExpression) expression;
			LogicalOperator logicalOperator = li.getOperator();
			if (logicalOperator == LogicalOperator.And ||
					logicalOperator == LogicalOperator.Or )
			{
				// Recurses only through AND and OR; any other logical operator never matches.
				isMatch = matchesField(li.getLeft(), fieldName) ||
					matchesField(li.getRight(), fieldName);
			}
		}
		else if (expression instanceof Comparison)
		{
			Comparison compare = (Comparison) expression;
			OperatorType operatorType = compare.getOperator();
			FieldOperand leftPair = new FieldOperand();
			FieldOperand rightPair = new FieldOperand();
			if (FilterUtil.matchComparison(compare, leftPair, rightPair, definition,
					operatorType, null))
			{
				// Returns at the first comparison that resolves to a field, whether or not it is
				// the requested one.
				return StringUtil.equalsIgnoreCase(leftPair.getText(), fieldName);
			}
		}
		return isMatch;
	}

	/** Whether deleted records are included. */
	private final boolean includeDeleted;

	/** Holds all the context information of this process. */
	private final ServiceContext context_;

	/** Keeps track of which fields have been added. */
	private ArrayList<String> addedFieldNames;

	/** This string will eventually hold the select list. */
	private StringBuilder selectList;

	/** This string will eventually hold the where clause. */
	private StringBuilder whereClause;

	/** Name of the field holding the associated entity id. */
	private String associatedEntityId;
	
	/**
	 * True if the entity has no resource path. It is set in setEntity.
	 */
	private boolean resourcePathEmpty;

	/**
	 * Whether the entity has a parent entity.
	 */
	private boolean hasParentEntity;

	/**
	 * This string will eventually hold the order by clause.
	 */
	private StringBuilder orderByClause;

	/**
	 * Attributes of the parent entity.
	 */
	private Hashtable<String, String> parentAttributes;

	/**
	 * Whether the entity is an association.
	 */
	private boolean isAssociation;

	/**
	 * Indicates whether default sort is enabled for the query
	 */
	private boolean defaultSort = true;
	
	/**
	 * This field will hold the column that should have total only returned
	 */
	private ColumnNode countField;
	
	/**
	 * Key field of the equality filter in UPDATE or DELETE statements.
	 */
	private FieldDefinition keyField;

	/** Name of the indexed field found in the WHERE condition. */
	private String whereString;

	/**
	 * Filter name of the field used in the WHERE condition; it is added to the
	 * select list.
	 */
	private String extraField;

	/**
	 * Resource path found while translating the filter.
	 */
	private String resourcePath;

	/**
	 * This will be true if the search endpoint should be used
	 */
	private boolean useSearchEndpoint;

	/**
	 * This will be true if the Saved Search query should be tacked onto the query
	 */
	private boolean hasSavedSearch;


	
}
