/*
 * Base for query results that pass every cursor call to a delegate result when one is set. With no
 * delegate, moves return false, fields and values are null, the field count is 0 and the row count
 * is -1; reset and setParameterProvider do nothing.
 */
package SellaRex;

public abstract class ForwardingCursor implements QueryResult {

    /**
     * Protected so that subclasses built with the no-argument constructor can assign it later.
     */
    protected QueryResult delegate;

    protected ForwardingCursor(QueryResult queryResult) {
        this.delegate = queryResult;
    }

    protected ForwardingCursor() {
        super();
    }

    public QueryResult getDelegate() {
        return delegate;
    }

    /**
     * Always -1, because position is not forwarded; a subclass has to override this to report one.
     */
    public int getPosition() throws Exception {
        return -1;
    }

    @Override
    public boolean moveNext() throws Exception {
        if ( delegate != null ) {
            return delegate.moveNext();
        }
        return false;
    }

    @Override
    public boolean movePrevious() throws Exception {
        if ( delegate != null ) {
            return delegate.movePrevious();
        }
        return false;
    }

    @Override
    public boolean moveTo( int row ) throws Exception {
        if ( delegate != null ) {
            return delegate.moveTo( row );
        }
        return false;
    }

    @Override
    public void reset() throws Exception {
        if ( delegate != null ) {
            delegate.reset();
        }
    }

    @Override
    public FieldDef[] getFields() throws Exception {
        if ( delegate != null ) {
            return delegate.getFields();
        }
        return null;
    }

    @Override
    public Object getValue( int col ) throws Exception {
        if ( delegate != null ) {
            return delegate.getValue( col );
        }
        return null;
    }

    @Override
    public Object getValue( int col, int colType ) throws Exception {
        if ( delegate != null ) {
            return delegate.getValue( col, colType );
        }
        return null;
    }

    @Override
    public int getFieldCount() {
        if ( delegate != null ) {
            return delegate.getFieldCount();
        }
        return 0;
    }

    /**
     * With no delegate the row count is -1, unlike getFieldCount's 0; a delegate's own count is
     * passed through unchanged.
     */
    @Override
    public int getRowCount() throws Exception {
        if ( delegate != null ) {
            return delegate.getRowCount();
        }
        return -1;
    }

    @Override
    public void setParameterProvider( ParameterProvider provider ) {
        if ( delegate != null ) {
            delegate.setParameterProvider( provider );
        }
    }

}
