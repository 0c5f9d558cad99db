/*
 * Serves in-memory rows through one cursor position that all calls share: first and next move it
 * through moveTo, which tells the data set handler about each real row reached, and getValue reads
 * a column of the row under the cursor. Rows can still be added after construction.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.List;

/** A result whose rows are held in memory. */
public class MemoryResult implements QueryResult {
    private final FieldDef[] fieldDefs;
    private final List<Object[]> rows;
    /**
     * -1 means before the first row, and rows.size() means past the end.
     */
    private int current = -1;
    private DataSetHandler dataSetHandler;

    public MemoryResult(FieldDef[] fieldDefs, List<Object[]> rows) {
        this.fieldDefs = fieldDefs;
        this.rows = rows;
    }

    public MemoryResult(FieldDef[] fieldDefs) {
        this(fieldDefs, new ArrayList<Object[]>());
    }

    public void addRow(Object[] row) {
        rows.add(row);
    }

    public List<Object[]> getRows() {
        return rows;
    }

    @Override
    public boolean first() {
        return moveTo(0);
    }

    @Override
    public boolean next() {
        return moveTo(current + 1);
    }

    @Override
    public boolean moveTo(int i) {
        // Clamping keeps next from climbing past the end: with 3 rows, repeated next calls leave
        // current at 3 and keep answering false.
        current = Math.min(i, rows.size());
        if (current < rows.size() && dataSetHandler != null) {
            dataSetHandler.onRow(current);
        }
        return current < rows.size();
    }

    @Override
    public void close() {
        // Parks the cursor past the end so that next answers false; first can still rewind it.
        current = rows.size();
    }

    @Override
    public FieldDef[] getFieldDefs() {
        return fieldDefs;
    }

    @Override
    public Object getValue(int i) {
        // Valid only after moveTo answered true; at -1 or past the end the list lookup throws.
        return rows.get(current)[i];
    }

    @Override
    public Object getValueAs(int col, int mode) {
        return DataTypes.convert(getValue(col), mode);
    }

    @Override
    public int getFieldCount() {
        return fieldDefs.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setDataSetHandler(DataSetHandler dataSetHandler) {
        this.dataSetHandler = dataSetHandler;
    }
}
