/*
 * Select-list item holding a qualified entity name followed by a label, with the table name taken
 * from that qualified name.
 */
package SellaRex;

public class LabelledEntity extends SelectItem
{
    private String label;

    /**
     * Moves past the current token, reads the qualified name, then takes the next token as the
     * label before ParseHelper.finish.
     */
    public LabelledEntity(TokenReader reader, SelectStatement selectStmt) throws Exception {
        super(selectStmt);
        reader.next();
        qualifiedName = reader.current().text;
        tableName = TableRef.parse(qualifiedName).getTableName();

        label = reader.next().text;

        ParseHelper.finish(this, reader);
    }

    private LabelledEntity(SelectStatement selectStmt) { super(selectStmt); }

    public String getLabel() { return label; }

    @Override
    public Object clone() {
        // Built with a null statement; copyFrom then supplies all state, including the label.
        LabelledEntity copy = new LabelledEntity(null);
        copy.copyFrom(this);

        return copy;
    }

    @Override
    protected void copyFrom(SelectItem src) {
        super.copyFrom(src);
        label = ((LabelledEntity) src).label;
    }

    @Override
    public void accept(SqlVisitor visitor) throws Exception {
    }
}
