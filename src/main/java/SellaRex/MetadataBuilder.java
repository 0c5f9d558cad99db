package SellaRex;

import java.util.ArrayList;
import java.util.List;

/** Collects the columns of a table: properties are set on the current column and commitColumn adds it. */
public class MetadataBuilder {
    final Connection2 connection;
    private FieldDef current = new FieldDef();
    private final List<FieldDef> columns = new ArrayList<FieldDef>();

    public MetadataBuilder(Connection2 connection) {
        this.connection = connection;
    }

    public void setProperty(String name, String value) {
        current.setProperty(name, value);
    }

    public void commitColumn() {
        columns.add(current);
        current = new FieldDef();
    }

    public FieldDef[] getColumns() {
        return columns.toArray(new FieldDef[0]);
    }

    /** Sends the request the options describe and hands each record to the table. */
    public void loadRecords(RequestContext context, AttributeSet options, MetaTableBase table) throws QueryException {
        for (DataRecord record : context.fetch(connection, options)) {
            table.processRecord(record);
        }
    }
}
