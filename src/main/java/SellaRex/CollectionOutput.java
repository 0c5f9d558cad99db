/*
 * Sets up output for one collection of an entity and reports its result. initialize runs the base
 * setup, marks the output unordered, names it, and rebuilds fieldMap from the definition's
 * columns; finish sets the status code on the _response variable.
 */
package SellaRex;

public class CollectionOutput extends EntityOutput
{
	@Override
	public void initialize(ExecutionContext ctx) throws ConnectorException {
		super.initialize(ctx);
		this.ordered = false;
		this.outputName = "Collection(" + this.entityName +"."+ this.collectionName + "Output)";

		if(definition != null)
		{
			fieldMap.clear();
			for(int idx = 0; idx < definition.columns.size(); idx++)
			{
				ColumnDefinition column = (ColumnDefinition)definition.columns.get(idx);
				String fieldName = column.name;
				String alias = column.alias;
				if (ConfigUtil.isNullOrEmpty(alias))
				{
					alias = column.name;
				}
				
				String type = column.type;
				// Keys are lower-cased column names, so a later column whose lower-cased name
				// matches an earlier one replaces it, and lookups must lower-case too.
				fieldMap.put(fieldName.toLowerCase(), new TabularOutput.ColumnInfo(alias, type));
			}
		}
	}
	
	@Override
	protected void finish(ExecutionContext ctx, boolean isError) throws ConnectorException
	{
		ContextVariable response = ctx.getVariable("_response");
		if(response != null)
		{
			if(isError)
			{	
				response.setAttribute("statuscode", "400");
			}
			else
			{
				response.setAttribute("statuscode", "200");
			}
		}
	}
}
