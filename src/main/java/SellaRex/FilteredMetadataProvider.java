/*
 * Answers column and table metadata from a cache when a table name is given. On a miss it falls
 * back to the wrapped source provider, or to an empty array when there is none.
 */
package SellaRex;

public class FilteredMetadataProvider extends MetadataProviderBase {

    private ConnectionSettings options;
    private MetadataCache lookup;
    private boolean exactFilter;

    public FilteredMetadataProvider( ConnectionSettings props, MetadataProvider provider, MetadataCache cache ) {
        super( props, provider );
        options = props;
        lookup = cache;
        // Off unless set; when off, table lookups that reach the source drop the table name, so
        // the source is asked for all tables.
        exactFilter = options.getBoolean( SettingKey.SupportsMetadataTableExactFilter, false );
    }

    @Override
    public FieldDef[] getColumns( String catalog, String schema, String tableName,
            String columnName )
                    throws Exception {
        if ( !StringUtils.isEmpty( tableName ) ) {
            // Missing catalog and schema take the connection defaults, and these filled values
            // also go to the source on a cache miss.
            catalog = StringUtils.coalesce( catalog, options.getCatalog() );
            schema = StringUtils.coalesce( schema, options.getSchema() );
            FieldDef[] fields = lookup.getColumns( catalog, schema, tableName );
            if (fields != null) {
                return fields;
            }
        }
        if ( source != null ) {
            return source.getColumns( catalog, schema, tableName, columnName );
        }
        return new FieldDef[] {};
    }

    @Override
    public EntityDef[] getTables( String catalog, String schema, String tableName,
            String[] tableTypes )
                    throws Exception {

        if ( !StringUtils.isEmpty( tableName ) ) {
            catalog = StringUtils.coalesce( catalog, options.getCatalog() );
            schema = StringUtils.coalesce( schema, options.getSchema() );
            EntityDef table = lookup.getTable( catalog, schema, tableName );
            if ( table != null ) {
                // A cached table is returned only if no types were requested or its type is among
                // them; otherwise the source is asked.
                if ( tableTypes == null || StringUtils.contains( tableTypes, table.getType() ) ) {
                    return new EntityDef[] { table };
                }
            }
        }
        if ( source != null ) {
            return source.getTables( catalog, schema,
                    ( exactFilter ? tableName : null ), tableTypes );
        }
        return new EntityDef[] {};
    }

}
