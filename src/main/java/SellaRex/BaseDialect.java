package SellaRex;

/** The SQL dialect of a connection: its settings and the name of its driver. */
public abstract class BaseDialect {
    private final Connection2 connection;
    private final DialectSettings dialectSettings = new DialectSettings();

    protected BaseDialect(Connection2 connection) {
        this.connection = connection;
    }

    public DialectSettings getDialectSettings() {
        return dialectSettings;
    }

    public abstract String getDriverName();
}
