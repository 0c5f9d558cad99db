package SellaRex;

/** The statement a handler runs, the table it names and the connection it runs on. */
public class QueryInfo {
    final Connection2 connection;
    final String tableName;
    final SelectItem statement;

    public QueryInfo(Connection2 connection, String tableName, SelectItem statement) {
        this.connection = connection;
        this.tableName = tableName;
        this.statement = statement;
    }
}
