package SellaRex;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handles POST REST requests that update an entity.
 */
public class RestPostRequest extends RestRequest
{

	@Override
	public void buildRequest() throws QueryException
	{
		// Set up for individual POST
		queryBuilder.initialize();
		Hashtable<String,QueryParameter> where = queryBuilder.getParameters();
		
		String entityName = EntityHelper.resolveEntityName(this.connection, this.entity);
		String key = ((SearchQueryBuilder)queryBuilder).getFilterValue();
		FieldDef filter = ((SearchQueryBuilder)queryBuilder).getFilterColumn();
		
		if (StringUtil.isNullOrEmpty(key))
		{
			throw MessageFormatter.filterRequired(filter.getName());
		}
		
		this.url = StringUtil.format("{0}entity/{1}/{2}", new String[] {this.baseUrl, entityName, key});
		this.httpMethod = "post";
		this.params.set("postdata", this.buildPostData(where, filter, key));
	}
	
	@Override
	public void addParameters(ParameterSet parameters) throws QueryException
	{
		this.parameterSets.add(parameters);
	}
	
	private String buildPostData(Hashtable<String, QueryParameter> where, FieldDef filter, String key) throws QueryException
	{
		// Generate post data from the parameter values in the query
		String postData = this.buildPostBody(where, null);
		
		// Without a searchable, writable field in the query, the post data is used as built
		if (!this.hasNestedField(where))
		{
			return postData;
		}
		
		// Select all fields of the record whose key column equals the key
		TableReference tableReference = this.querySource.getTableReference();
		SelectStatement select = new SelectStatement(null);
		select.setFrom(tableReference.getTable());
		
		FieldDef[] fields = this.schema.getFields();
		ObjectList selectList = new ObjectList();
		for (FieldDef field : fields)
		{
			ColumnRef column = new ColumnRef(field.getName());
			selectList.add(column);
		}
		select.setColumns(selectList);
		select.setWhere(new ComparisonCondition(new ColumnRef(filter.getName()), Operator.EQUAL, new ParamRef(ValueType.STRING, key)));
		SqlSource source = new SqlSource(select);

		// Set up query to return JSON
		QueryRequest queryRequest = new JsonPagedRequest();
		ParameterSet parameters = this.executor.createParameters();
		parameters.set("RawResponse", StringUtil.valueOf(true));
		try
		{
			this.executor.setProperty("query", source);
			String response = this.executor.execute(queryRequest, parameters)[0].get(ResponseField.CONTENT);
			Vector<JsonNode> backendRoot;
			try
			{
				backendRoot = new JsonReader().parse(queryRequest.rootPath + "/[0]", "json", response, true).get(0).children;
			}
			catch (Exception e)
			{
				throw ErrorFactory.wrap(new ErrorInfo.Builder().code(0).category(ErrorCategory.DATA_SOURCE).message("The entity specified could not be found.").build(), e);
			}
			Vector<JsonNode> objectRoot = new JsonReader().parse("/json", "json", postData, true).get(0).children;
			
			// Map the internal names of the fields to the fields
			HashMap<String,FieldDef> fieldNames = new HashMap<String,FieldDef>();
			for (FieldDef field : fields)
			{
				String internalName = field.getProperty("other:internalname");
				if (!StringUtil.isNullOrEmpty(internalName))
				{
					fieldNames.put(internalName, field);
				}
			}
			
			// Keep only the back-end items that the post data provides, then merge the post data into them
			this.mergeResponseFields(backendRoot, objectRoot, "", fieldNames, false);
			JsonTreeUtil.merge(backendRoot, objectRoot, 0);
			return JsonTreeUtil.toJson(backendRoot);
		}
		finally
		{
			this.executor.setProperty("query", this.querySource);
		}
	}
	
	private boolean hasNestedField(Hashtable<String, QueryParameter> where)
	{
		for (Enumeration<String> e = StringUtil.keys(where); e.hasMoreElements();)
		{
			QueryParameter param = where.get(e.nextElement());
			FieldDef field = param.getField();
			String column = field.getProperty("other:internalname");
			boolean isReadonly = !StringUtil.isNullOrEmpty(field.getReadOnly());
			if (this.isNestedField(column) && !isReadonly)
			{
				return true;
			}
		}
		return false;
	}
	
	// Recursive method to handle nested JSON schemas
	private void mergeResponseFields(Vector<JsonNode> backendRoot, Vector<JsonNode> objectRoot, String parentId, HashMap<String,FieldDef> fieldMap, boolean isParentSpecified)
	{
		for (int i = 0; i < backendRoot.size(); i++)
		{
			boolean isSchemaArray = parentId.length() != 0;
			JsonNode backendItem = backendRoot.get(i);
			backendItem.path = StringUtil.replace(backendItem.path, "[0]", "json");
			
			// Determine the id of the item
			String id = joinPath(parentId, backendItem.name);
			
			// Get the appropriate item from the object -- may be null if the schema requires something that isn't present on the object
			JsonNode objectItem = null;
			if (objectRoot != null)
			{
				for (Iterator<JsonNode> it = objectRoot.iterator(); it.hasNext();)
				{
					JsonNode objectItemCandidate = it.next();
					if (objectItemCandidate.name.equals(backendItem.name))
					{
						objectItem = objectItemCandidate;
						break;
					}
				}
			}
			
			if ((isSchemaArray && !isParentSpecified) || objectItem != null)
			{
				// There are child items, so recursively process them.
				if (backendItem.children.size() > 0)
				{
					Vector<JsonNode> objectChildren = (objectItem == null) ? null : objectItem.children;
					boolean isItemSpecified = isParentMapped(id, objectChildren, fieldMap);
					this.mergeResponseFields(backendItem.children, objectChildren, id, fieldMap, isItemSpecified);
				}
				else if (backendItem.value.equals("null") && objectItem == null)
				{
					// No child items and the object doesn't provide a value, so delete the schema item, which will be null anyway
					backendRoot.removeElementAt(i--);
				}
			}
			else
			{
				// The item in the request schema doesn't exist on the object, so delete it.
				backendRoot.removeElementAt(i--);
			}
		}
	}
	
	private static boolean isParentMapped(String parentId, Vector<JsonNode> objectChildren, HashMap<String, FieldDef> fieldMap)
	{
		// Decided by the field of the first child
		boolean isMapped = false;
		if (objectChildren != null && objectChildren.size() > 0)
		{
			FieldDef field = fieldMap.get(joinPath(parentId, objectChildren.get(0).name));
			if (field != null)
			{
				isMapped = !StringUtil.isNullOrEmpty(field.getReadOnly());
			}
		}
		
		return isMapped;
	}
}
