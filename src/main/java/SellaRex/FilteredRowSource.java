/*
 * Wraps another QueryResult and exposes only some of its columns, while passing cursor movement,
 * row count, close and the data set handler straight through. getFieldDefs chooses which inner
 * columns survive, caches them, and records for each outer column the inner position it came from.
 * getValue and getValueAs translate positions through that map, so getFieldDefs must run before
 * any value is read.
 */
package SellaRex;

import java.util.ArrayList;

class FilteredRowSource implements QueryResult
{
	private final QueryResult m_inner;
	private final FieldLookup metadata;
	private ConnectorLogger m_logger;

	/**
	 * Both are filled together by the first getFieldDefs call and stay null until then.
	 */
	private FieldDef[] m_fieldDefs;
	private int[] m_indexMap;
	private final String[] m_notExposedMetas;

	public FilteredRowSource(QueryResult inner, FieldLookup metadata, String[] notExposedMetas, ConnectorLogger logger)
	{
		m_inner = inner;
		this.metadata = metadata;
		m_notExposedMetas = notExposedMetas;
		m_logger = logger;
	}

	@Override
	public boolean first() throws Exception
	{
		return m_inner.first();
	}

	@Override
	public boolean next() throws Exception
	{
		return m_inner.next();
	}

	@Override
	public boolean moveTo(int i) throws Exception
	{
		return m_inner.moveTo(i);
	}

	@Override
	public void close() throws Exception
	{
		m_inner.close();
	}

	@Override
	public FieldDef[] getFieldDefs() throws Exception
	{
		if (m_fieldDefs != null)
		{
			return m_fieldDefs;
		}

		FieldDef[] innerFds = m_inner.getFieldDefs();
		ArrayList<FieldDef> outerFds = new ArrayList<FieldDef>();
		ArrayList<Integer> indexList = new ArrayList<Integer>();

		for (int i = 0; i < innerFds.length; ++i)
		{
			FieldDef innerFd = innerFds[i];

			// Key columns and columns named in m_notExposedMetas are kept as they are, without
			// consulting the metadata.
			if(innerFd.isKey() || ConfigUtil.contains(m_notExposedMetas, innerFd.getColumnName()))
			{
				outerFds.add(innerFd);
				indexList.add(i);
			}
			else
			{
				boolean isPseudo = false;
				try
				{
					// A column is dropped only when its metadata marks IsPseudoColumn as true; a
					// ConnectorException from the lookup keeps it.
					String pseudoColumn = metadata.lookup(innerFd.getColumnName()).getAttribute("IsPseudoColumn");
					isPseudo = ConfigUtil.toBoolean(pseudoColumn, false);
				}
				catch (ConnectorException ce)
				{
					// no metadata: keep the column as a regular one
				}

				if (isPseudo)
				{
					if (m_logger != null)
					{
						m_logger.log(5, LogCategory.QUERY, "Discard the pseudo column: " + innerFd.getColumnName());
					}

				}
				else if (innerFd.isComposite())
				{
					// A composite column is rebuilt as a new BasicFieldDef with the same
					// attributes and copied children, except one boolean argument passed as false
					// instead of being read from innerFd.
					FieldDef fd = new BasicFieldDef(innerFd.getCatalogName(), innerFd.getSchemaName(), innerFd.getTableName(), innerFd.getTableAlias(), innerFd.getBaseColumnName(), innerFd.getColumnName(),
							innerFd.getColumnLabel(), innerFd.getSqlType(), innerFd.getTypeName(), innerFd.getColumnSize(), innerFd.getPrecision(), innerFd.getScale(), innerFd.getNullability(),
							innerFd.isCaseSensitive(), innerFd.isSearchable(), innerFd.isReadOnly(), false, innerFd.isKey(), innerFd.isUnique(), innerFd.isAutoIncrement(),
							innerFd.getDefaultValue(), FieldDefUtil.copyChildren((CompositeFieldDef)innerFd));

					outerFds.add(fd);
					indexList.add(i);
				}
				else
				{
					outerFds.add(innerFd);
					indexList.add(i);
				}
			}
		}

		// Example: inner columns id (key), a pseudo column and name give outer defs id and name
		// with m_indexMap {0, 2}, so getValue(1) reads inner column 2.
		m_fieldDefs = outerFds.toArray(new FieldDef[0]);

		m_indexMap = new int[indexList.size()];
		for (int i = 0; i < indexList.size(); ++i)
		{
			m_indexMap[i] = indexList.get(i);
		}

		return m_fieldDefs;
	}

	@Override
	public Object getValue(int i) throws Exception
	{
		return m_inner.getValue(m_indexMap[i]);
	}

	@Override
	public Object getValueAs(int col, int mode) throws Exception
	{
		return m_inner.getValueAs(m_indexMap[col], mode);
	}

	@Override
	public int getFieldCount()
	{
		// Returns 0 until getFieldDefs has built the filtered list.
		if(m_fieldDefs != null)
		{
			return m_fieldDefs.length;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public int getRowCount() throws Exception
	{
		return m_inner.getRowCount();
	}

	@Override
	public void setDataSetHandler(DataSetHandler dataSetHandler)
	{
		m_inner.setDataSetHandler(dataSetHandler);
	}
	
}
