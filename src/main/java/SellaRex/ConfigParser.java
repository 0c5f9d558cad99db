package SellaRex;

/** Lookups of the metadata handlers: tables, their columns, and what a table listing asks for. */
public class ConfigParser {

    public static EntityDef findTable(MetadataBuilder builder, String table, boolean required) throws QueryException {
        return FilterHelper.getEntityByName(builder.connection, table, required);
    }

    public static EntityDef getEntity(ConnectionContext context, String table, boolean refresh) throws QueryException {
        return FilterHelper.getEntityByName((Connection2) context, table, true);
    }

    public static FieldLookup getEntityFields(Connection2 connection, String table) throws QueryException {
        return connection.getColumns(table);
    }

    public static FieldLookup getTableFields(Connection2 connection, String catalog, String schema, String table) throws QueryException {
        return connection.getColumns(table);
    }

    public static FieldLookup getTable(SchemaProvider provider, String table) throws QueryException {
        return provider.getColumns(table);
    }

    /** Whether the connection says if custom objects (Custom* entities) are listed. */
    public static boolean isCustomObjectsOptionSet(RequestArgs args) {
        return FilterHelper.isCustomObjectSupported(args.session);
    }

    /** Entity tables are always listed. */
    public static boolean isMetaRequested(RequestArgs args) {
        return true;
    }

    /** Saved-search and layout views are always listed. */
    public static boolean isSavedSearchRequested(RequestArgs args) {
        return true;
    }

    public static boolean parseComparison(ComparisonCondition comparison, FilterTerm left, FilterTerm right, FieldLookup lookup,
            Operator operator, String options) throws QueryException {
        return FilterHelper.extractComparison(comparison, left, right, lookup, operator, options);
    }
}
