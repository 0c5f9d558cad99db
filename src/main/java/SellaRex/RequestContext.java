package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs the requests of a metadata handler and collects the rows it makes: columns are set on the
 * current row and commitRow adds it to the rows.
 */
public class RequestContext {
    private final ArrayList<DataRecord> rows = new ArrayList<DataRecord>();
    private DataRecord current = new DataRecord();

    /** The records of the request the properties describe. */
    public List<DataRecord> fetch(Connection2 session, AttributeSet properties) throws QueryException {
        return fetch(session, properties, null);
    }

    /** The records of the request, each with the extra columns read from absolute paths. */
    public List<DataRecord> fetch(Connection2 session, AttributeSet properties, Hashtable<String, String> columns) throws QueryException {
        List<DataRecord> records = new ArrayList<DataRecord>();
        for (Object record : new RestCommand(session.getContext(), new ResultOptions(), properties, columns).execute()) {
            records.add((DataRecord) record);
        }
        return records;
    }

    /** Sends the request the properties describe and hands each record to the handler. */
    public void execute(Connection2 session, AttributeSet properties, BaseMetadataHandler handler) throws QueryException {
        for (DataRecord record : fetch(session, properties)) {
            handler.onRecord(record);
        }
    }

    public DataRecord getCurrentRecord() {
        return current;
    }

    public void setColumn(String name, String value) {
        if (value != null) {
            current.set(name, value);
        }
    }

    public void commitRow() {
        rows.add(current);
        current = new DataRecord();
    }

    public List<DataRecord> getRows() {
        return rows;
    }
}
