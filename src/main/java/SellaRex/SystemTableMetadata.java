/*
 * Runs metadata queries against system tables through its own QueryContext, whose metadata source
 * is either a caching or a direct connection context. open checks the source tables for the
 * connection-properties table, prepares the query, and resolves catalogs, then builds a plan;
 * executing is true only while open runs. metadata() creates each context lazily and records it as
 * the override on the shared QueryContext, and both loadTables and fetchRows read through it.
 * QueryContext forwards most calls to the DriverConnection. It changes only a few answers: the
 * metadata override, the QueryPassthrough setting, the SourceResolvesFunctions option, and a
 * function scope extended with the two helper functions defined here.
 */
package SellaRex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SystemTableMetadata extends SqlMetadataBase
{
	public SystemTableMetadata()
	{
		// The no-argument constructor turns caching on.
		this(true);
	}
	
	public SystemTableMetadata(boolean needCache)
	{
		// resolveCatalogs can later turn this off, and that switches metadata() to the direct
		// context.
		m_cacheEnabled = needCache;
	}
	
	@Override
	public OpenResult open() throws Exception
	{
		// The finally block resets the flag even when a step throws. The result goes to queryPlan,
		// and null is returned.
		executing = true;
		try
		{
			checkConnectionProperties();
			prepareQuery();
			resolveCatalogs();
			
			// create the plan
			queryPlan = new QueryPlan(getContext(), 
				new QueryBuilderHolder(statement, 1));
	        
	        return null;
		}
		finally
		{
			executing = false;			  
		}
	}

	@Override
	public boolean hasSchemaSupport()
	{
		// Schemas are never supported here, whatever the connection reports.
		return false;
	}
	
	@Override
	public void applyRewriteOptions(SqlSource source) throws Exception
	{
		// Builds a fresh RewriteOptions from the fixed REWRITE_OPTION_NAMES list on every call.
		RewriteOptions rewriteOptions =
			RewriteOptions.fromNames(REWRITE_OPTION_NAMES);
		
		SqlSource.applyOptions(source, rewriteContext, rewriteOptions);
	}
	
	@Override
	public void resolveCatalogs() throws Exception
	{
		if (m_cacheEnabled)
		{
			// Only the caching path creates a new catalog state here; the other path leaves that
			// to the superclass.
			catalogState = createCatalogState();

			// a single-table SELECT * turns the cache off
			if (isTrivialQuery(statement.getQuery()))
			{	
				// In this branch schemas and system catalogs are not added.
				addCatalogs(CatalogListFactory.create(statement, this));
				m_cacheEnabled = false;
			}
			else
			{
				addCatalogs(CatalogListFactory.create(statement, this));
				addSchemas();
				addSystemCatalogs(statement);
			}
		}
		else
		{
			// A level list is produced only when exactly one of the two multiple flags is set. For
			// example, with multiple catalogs and no multiple schemas, levels becomes
			// {"SchemaName"} and the rewriter runs. When both flags are true or both are false,
			// levels stays null and no rewrite happens.
			if (connection.getBooleanOption(SourceOption.SupportsOnlyCatalogOrSchema, false))
			{
				boolean multipleCat = connection.getBooleanOption(SourceOption.SupportsMultipleCatalogs, false);
				boolean multipleSch = connection.getBooleanOption(SourceOption.SupportsMultipleSchemas, false);
				String[] levels = null;
				
				if (multipleCat && !multipleSch)
					levels = new String[] { "SchemaName" };
				else if (!multipleCat && multipleSch)
					levels = new String[] { "CatalogName" };

				if (levels != null && levels.length > 0)
				{
	 				// start with a simple list (catalog OR schema)
					(new CatalogLevelRewriter(levels)).apply(statement);
				}
			}

			// The superclass resolves catalogs only when caching is off.
			super.resolveCatalogs();
		}
	}

	// reports queries that name the connection properties table
	@Override
	public void checkConnectionProperties() throws Exception
	{
		super.checkConnectionProperties();

		// The OR-accumulation makes a single matching table anywhere in the source enough. Both
		// table names match in any case.
		ObjectList<TableRef> tables = EntityTypeChecker.collectTables(statement.getSource());
		
		boolean hasProps = false;
		
		for (TableRef table : tables)
		{
			hasProps |= StringUtils.equalsIgnoreCase("sys_connection_properties", table.getName()) ||
				StringUtils.equalsIgnoreCase("sys_connection_props", table.getName());
		}
		
		// The trace is written only when tracing is on, so the check has no other effect.
		if (traceEnabled && hasProps)
			connection.trace(256, "SELECT SYS_CONNECTIONPROPS");
	}
	
	@Override
	public int getTableKind()
	{
		// Applies only when the source is a single table, and maps its name in any case.
		// sys_sqlinfo, sys_information and sys_connection_hierarchy give 0, the two
		// connection-properties names give 1, sys_options gives 4, and any other name gives 6.
		// Other sources use the superclass value.
		if (statement.getSource() instanceof TableSource)
		{
			int kind = 0;
			
			if (StringUtils.equalsIgnoreCase("sys_sqlinfo", statement.getQuery().getTableName()) ||
				StringUtils.equalsIgnoreCase("sys_information", statement.getQuery().getTableName()) ||
				StringUtils.equalsIgnoreCase("sys_connection_hierarchy", statement.getQuery().getTableName()))
			{
				kind = 0;
			}
			else if (StringUtils.equalsIgnoreCase("sys_connection_properties", statement.getQuery().getTableName()) ||
				StringUtils.equalsIgnoreCase("sys_connection_props", statement.getQuery().getTableName()))
			{
				kind = 1;
			}
			else if (StringUtils.equalsIgnoreCase("sys_options", statement.getQuery().getTableName()))
			{
				kind = 4;
			}
			else
			{
				kind = 6;
			}
			
			return kind;
		}
		
		return super.getTableKind();
	}
	
	@Override
	protected Hashtable<String, FieldLookup> loadTables(String catalog, String 
		schema, String table, ArrayList<TableInfo> tables) throws Exception
	{
		// ask the metadata source for the columns
		FieldDef[] fields = metadata().getColumns(catalog, schema, table, null);
		Hashtable fieldMap = new Hashtable();
	
		// The map holds at most one entry, keyed by the lowercased table name, for example
		// "Orders" becomes "orders". A null or empty table name gives an empty map, although the
		// columns are still fetched.
		if (!StringUtils.isNullOrEmpty(table))
			fieldMap.put(table.toLowerCase(), new FieldLookup(fields));
			
		return fieldMap;
	}

	@Override
	public QueryResult fetchRows() throws Exception
	{		
		// build the nested query
       	QueryBuilderHolder builder = new QueryBuilderHolder(statement, fetchMode, null,
       		null);
                
		// Each call replaces queryPlan with a new plan built for the current fetchMode.
		queryPlan = new QueryPlan(getContext(), builder);
		return metadata().execute(queryPlan, 
			bindings, fetchOptions);
	}

	// get the metadata source, cached or not
	private ConnectionContext metadata()
	{	
		// At most one context per mode is built per instance and then reused. Turning caching off
		// later does not discard the cached one.
		if (m_cacheEnabled)
		{
			if (m_cachedMetadata == null)
				m_cachedMetadata = createMetadata(true);
				
			return m_cachedMetadata;
		}

		if (m_directMetadata == null)
			m_directMetadata = createMetadata(false);
			
		return m_directMetadata;
	}
	
	private ConnectionContext createMetadata(boolean caching)
	{
		QueryContext qctx = getContext();
		ConnectionContext conn = null;
		
		if (caching)
		{
			// The cached context wraps a direct context over the same connection.
			conn = new CachedConnectionContext(qctx, 
				new DirectConnectionContext(connection));

			try
			{
				// preload the cache; failures are ignored
				conn.warmUp();
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			conn = new DirectConnectionContext(connection);
		}

		// override metadata source
		qctx.setMetadataOverride(conn);
		return conn;
	}

	private QueryContext getContext()
	{
		// A single QueryContext is shared by plan building, metadata creation and execution.
		if (m_context == null)
			m_context = new QueryContext(connection);

		return m_context;	
	}
	
	private static boolean isTrivialQuery(SelectStatement query)
	{
		// Every condition must hold. "SELECT * FROM t" is trivial. "SELECT * FROM t WHERE x = 1",
		// "SELECT DISTINCT * FROM t" and "SELECT a FROM t" are not. A FROM whose root is not
		// itself also fails.
		if (query.getWhere() == null &&
			!query.isDistinct() &&
			(query.getGroupBy() == null || query.getGroupBy().size() == 0) &&
			(query.getOrderBy() == null || query.getOrderBy().size() == 0) &&
			query.getFrom() != null &&
			query.getFrom().getRoot() == query.getFrom() &&
			query.getHaving() == null &&
			query.getColumns().size() == 1 &&
			query.getColumns().get(0) instanceof StarColumn)
		{
			return true;
		}
		
		return false;
	}
	
	private boolean                m_cacheEnabled;
	private ConnectionContext           m_cachedMetadata;
	private ConnectionContext           m_directMetadata;
	private QueryContext           m_context;
	
	class QueryContext implements QueryEnvironment
	{		
		public QueryContext(DriverConnection connection)
		{
			m_delegate = connection;	

			// The scope is built over the connection's function registry and initialised before
			// the helper functions are added. It also serves as the plan scope returned by
			// getPlan.
			m_planCache = new FunctionScope(this, 
				m_delegate.getFunctionRegistry());		
			m_planCache.init();	
			
			// A failure while adding a function is swallowed, so the context is still built
			// without that function.
			try
			{
				// add missing types
				m_planCache.addFunction(new DataTypeFunction());
				
				// support scale function
				m_planCache.addFunction(new ScaleFunction());
			}
			catch (Exception e)
			{
			}	
		}
		
		/**
		 * Return metadata object attached to this query context.
		 */
		@Override
		public ConnectionContext getActiveMetadata()
		{
			// The override set by createMetadata takes precedence; before one is set, the
			// connection's active metadata is used.
			if (m_metadataOverride != null)
				return m_metadataOverride;
			
			return m_delegate.getActiveMetadata();
		}
		
		/**
		 * Return the current metadata of the connection.
		 */
		@Override
		public ConnectionContext getCurrentMetadata()
		{
			return m_delegate.getCurrentMetadata();
		}
		
		@Override
		public ConnectionInfo getConnectionInfo()
		{
			return m_delegate.getConnectionInfo();
		}
		
		@Override
		public StatementInfo getStatementInfo(boolean overrideSettings) throws Exception
		{
			return m_delegate.getStatementInfo(overrideSettings);
		}
		
		@Override
		public String getCatalogName()
		{
			return m_delegate.getCatalogName();
		}
			
		@Override
		public String getSchemaName()
		{
			return m_delegate.getSchemaName();
		}
		
		@Override
		public List<String> getSearchPath()
		{
			return m_delegate.getSearchPath();
		}
		
		@Override
		public String getSetting(String name)
		{
			// QueryPassthrough is always reported as "false" whatever the connection holds, and
			// getBooleanSetting sees the same value because it goes through getSetting.
			if (StringUtils.equalsIgnoreCase("QueryPassthrough", name))
				return "false";
			
			return m_delegate.getSetting(name);
		}

		@Override
		public boolean getBooleanSetting(String name, boolean defaultValue)
		{
			try
			{
				String value = getSetting(name);
				// A QueryException while reading or parsing falls back to defaultValue.
				return StringUtils.parseBoolean(value, defaultValue);
			}
			catch (QueryException e)
			{
			}
			
			return defaultValue;
		}
		
		@Override
		public int getIntSetting(String name, int defaultValue)
		{
			return m_delegate.getIntSetting(name, defaultValue);
		}
		
		@Override
		public Object getOption(SourceOption option)
		{
			return resolveOption(option);
		}

		@Override
		public String getStringOption(SourceOption option, String defaultValue)
		{
			// A String is returned as it is, a String[] is joined with commas, and any other value
			// or null gives defaultValue.
			Object optionValue = resolveOption(option);
			
			if (optionValue instanceof String)
				return (String)optionValue;
			else if (optionValue instanceof String[])
				return StringUtils.join(",", (String[])optionValue, true);
			
			return defaultValue;
		}
		
		@Override
		public String[] getStringArrayOption(SourceOption option, String[] defaultValue)
		{
			Object optionValue = resolveOption(option);
			
			if (optionValue instanceof String[])
				return (String[])optionValue;
				
			return defaultValue;
		}
		
		@Override
		public boolean getBooleanOption(SourceOption option, boolean defaultValue)
		{
			Object optionValue = resolveOption(option);
			
			// This getter, like getIntOption, returns the default when the resolved value has
			// another type.
			if (optionValue instanceof Boolean)
				return ((Boolean)optionValue).booleanValue();

			return defaultValue;
		}
		
		@Override
		public int getIntOption(SourceOption option, int defaultValue)
		{
			Object optionValue = resolveOption(option);
			
			if (optionValue instanceof Integer)
				return ((Integer)optionValue).intValue();

			return defaultValue;
		}
		
		@Override
		public String getQueryId()
		{
			// Every query run through this context reports the same constant id.
			return m_queryId;
		}
		
		@Override
		public String getDialectName()
		{
			return m_delegate.getDialectName();
		}

		@Override
		public ConnectionSettings getQueryHints()
		{
			return null;
		}
		
		// function set
		@Override
		public SymbolSet getFunctionSet()
		{
			return m_delegate.getFunctionSet();
		}
		
		// type set
		@Override
		public SymbolSet getTypeSet()
		{
			return m_delegate.getTypeSet();
		}

		// operator set
		@Override
		public SymbolSet getOperatorSet()
		{
			return m_delegate.getOperatorSet();
		}
		
		@Override
		public void setSessionValue(String name, String value) throws Exception
		{			
			m_delegate.setSessionValue(name, value);
		}

		@Override
		public EntityDef[] getForeignKeys(String catalog, 
			String schema, String table) throws Exception
		{
			return m_delegate.getForeignKeys(catalog, schema, table);
		}

		@Override
		public EntityDef[] getIndexes(String catalog, 
			String schema, String table) throws Exception
		{
			return m_delegate.getIndexes(catalog, schema, table);
		}

		@Override
		public FieldDef[] getColumns(String catalog, 
			String schema, String table) throws Exception
		{
			return m_delegate.getColumns(catalog, schema, table);
		}

		@Override
		public Object resolveOption(SourceOption option)
		{
			// SourceResolvesFunctions always resolves to "Disable", which matches
			// getDisabledOptions. Every other option is resolved by the connection.
			if (option == SourceOption.SourceResolvesFunctions)
			{
				// functions are not resolved by the source
				return "Disable";
			}
			
			return m_delegate.resolveOption(option);
		}
		
		@Override
		public OptionSet getDisabledOptions()
		{
			// The override set is built on the first call and then reused.
			if (m_options != null)
				return m_options;

			OptionOverrides options = new OptionOverrides(this, null, null);
			options.set(SourceOption.SourceResolvesFunctions,
				"Disable");
				
			m_options = options;	
			return m_options;	
		}
		
		@Override
		public RewriteOptions getDefaultOptions()
		{
			return RewriteOptions.fromNames(RewriteOptions.DEFAULT_NAMES);
		}
		
		@Override
		public void addListener(QueryListener listener)
		{
			m_delegate.addListener(listener);
		}
		
		@Override
		public PlanScope getPlan(SelectItem query)
		{
			// A null query gets the whole function scope; any other query gets its own scope
			// derived from it.
			if (query == null)
				return m_planCache;
				
			return m_planCache.forQuery(query);
		}
		
		@Override
		public ConnectionHandle getConnection() throws Exception
		{
			return m_delegate.getConnection();
		}
		
		@Override
		public SessionState getSessionState()
		{
			return m_delegate.getSessionState();
		}
		
		@Override
		public TransactionState getTransaction()
		{
			return m_delegate.getTransaction();
		}
		
		@Override
		public Object unwrap(Class iface)
		{
			return m_delegate.unwrap(iface);
		}
		
		@Override
		public void logMessage(int category, Operation operation, 
			String details, Object... params)
		{
			m_delegate.logMessage(category, operation, details, params);
		}
		
		@Override
		public Hashtable<String, FieldLookup> getTableMap(SelectItem plan)
			throws Exception
		{
			return m_delegate.getTableMap(plan);
		}
		
		@Override
		public MetadataCache getCache()
		{
			return m_delegate.getCache();
		}

		@Override
		public int getMaxRows()
		{
			return m_delegate.getMaxRows();
		}

		@Override
		public DriverConnection getParent()
		{
			return m_delegate.getParent();
		}

		@Override
		public QueryEngine getEngine()
		{
			return m_delegate.getEngine();
		}

		void setMetadataOverride(ConnectionContext metadata)
		{
			// Set by createMetadata each time it builds a context.
			m_metadataOverride = metadata;
		}

		private DriverConnection    m_delegate;
		private FunctionScope          m_planCache;		
		private ConnectionContext m_metadataOverride;
		private OptionSet m_options;
		/**
		 * This constant is what getQueryId returns.
		 */
		private String m_queryId = "Q-Id";
	}
	
	/**
	 * Maps a java.sql.Types code to a type name; for example INTEGER gives "int", TIMESTAMP gives
	 * "datetime" and DOUBLE gives "real". A null argument gives "varchar", and so does any code
	 * not listed.
	 */
	public class DataTypeFunction extends SqlFunction
	{
		public DataTypeFunction()
		{
			// _EF_DATA_TYPE_(<column>)
			super("_EF_DATA_TYPE_", Types.VARCHAR, 1, 1);
		}
		
		/**
		 * Logic implementation.
		 */
		@Override
		public Object evaluate(ParamBinding row, 
			Object[] arguments) throws Exception
		{
			checkArguments(arguments);	
			
			if (isNull(arguments[0]))
				return "varchar";
				
			String dataType = "varchar";
			
			switch (ValueConverter.toInt(arguments[0], Types.VARCHAR))
			{	
				case Types.VARCHAR:
				{
					dataType = "varchar";
					break;
				}

				case Types.SMALLINT:
				{
					dataType = "smallint";
					break;
				}
				
				case Types.INTEGER:
				{
					dataType = "int";
					break;
				}

				case Types.FLOAT:
				{
					dataType = "float";
					break;
				}

				case Types.BIGINT:
				{
					dataType = "bigint";
					break;
				}
				
 				case Types.DOUBLE:
 				{
					dataType = "real";
					break;
				}
				
				case Types.DECIMAL:
				{
					dataType = "decimal";
					break;
				}

				case Types.BOOLEAN:
				{
					dataType = "bool";
					break;
				}
				
				case Types.BINARY:
				{
					dataType = "binary";
					break;
				}
				
				case Types.DATE:
				{
					dataType = "date";
					break;
				}
				
				case Types.TIME:
				{
					dataType = "time";
					break;
				}
				
				case Types.TIMESTAMP:
				{
					dataType = "datetime";
					break;
				}
				
				case Types.TINYINT:
				{
					dataType = "tinyint";
					break;
				}

				// uniqueidentifier				
				case 66647:
				{
					dataType = "uuid";
					break;
				}
			}
			
			return dataType;
		}
	}
	
	/**
	 * Returns the argument as an integer scale, turned into a number through NumericValues. A null
	 * argument gives 0.
	 */
	public class ScaleFunction extends SqlFunction
	{
		public ScaleFunction()
		{
			super("_EF_GET_SCALE_", Types.INTEGER, 1, 1);
		}
		
		/**
		 * Logic implementation.
		 */
		@Override
		public Object evaluate(ParamBinding row, Object[] arguments) throws Exception
		{
			checkArguments(arguments);	
			
			if (isNull(arguments[0]))
				return 0; //default value
			
			int scale = ValueConverter.toInt(arguments[0], 0);
			return NumericValues.toNumber(scale);
		}
	}	
	
	/**
	 * The fixed list of rewrite option names that applyRewriteOptions enables for every statement.
	 */
	public static final String[] REWRITE_OPTION_NAMES =
	{
		"ImplicitNaturalJoin",
		"TableExprWithQuery",
		"ConstantColumn",
		"Distinct",
		"SemiAntiJoinEXISTS",
		"CriteriaWithNot",
		"DistinctFrom",
		"Criteria",
		"MinimizeCriteria",
		"ResolveTableAlias",
		"FixUniqueAlias",
		"CriteriaInJoin",
		"OperationExpression",
		"AppendNestedQueryTableName",
		"FormulaAlias",
		"NestedJoin",	
		"PredictTrue",
		"EquiInnerJoin",
		"StrExprOrderBy",
		"RemoveDistinctIfColumnUnique",
		"ConcatFlatten",
		"ReplaceAliasInGroupBy",
		"ReplaceAliasInOrderBy",
		"ReplaceAliasInHaving",
		"EmptyGroupBy",
		"WrapSubExpr",
		"DummyTable"
	};
}
