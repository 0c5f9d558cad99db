package SellaRex;

/** Gives the columns of a table by name. */
public interface SchemaProvider {

    FieldLookup getColumns(String table) throws QueryException;
}
