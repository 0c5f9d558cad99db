package SellaRex;

public class LabelledEntity extends SelectItem
{
    private String label;

    public LabelledEntity(TokenReader selectColumn, SelectStatement selectStmt) throws Exception {
        super(selectStmt);
        selectColumn.next();
        qualifiedName = selectColumn.current().text;
        tableName = TableRef.parse(qualifiedName).getTableName();

        label = selectColumn.next().text;

        ParseHelper.finish(this, selectColumn);
    }

    private LabelledEntity(SelectStatement selectStmt) { super(selectStmt); }

    public String getLabel() { return label; }

    @Override
    public Object clone() {
        LabelledEntity value = new LabelledEntity(null);
        value.copyFrom(this);

        return value;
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
