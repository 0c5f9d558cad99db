package SellaRex;

/**
 * A statement that changes the schema: its kind and the column definitions it carries. The three
 * flags are not kept.
 */
public abstract class SchemaStatement {
    private final StatementKind kind;
    private final ObjectList<ColumnDefinition> columns;

    protected SchemaStatement(StatementKind kind, ObjectList<ColumnDefinition> columns, boolean flag1, boolean flag2,
            boolean flag3) {
        this.kind = kind;
        this.columns = columns;
    }
}
