package SellaRex;

/** The statement a query engine runs, bound to its root table. */
public class QueryBinding {
    final SelectStatement query;

    public QueryBinding(SelectStatement query) {
        this.query = query;
    }
}
