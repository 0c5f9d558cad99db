/*
 * Interface that gives connector operations their input, output and settings attribute sets, named
 * values and objects, and record pushing. It also lets them call other operations by name or
 * through an OperationHandler. OAuthPasswordAuthenticator uses it to read the "connection" object
 * and settings, build request attribute sets with createItem and save tokens.
 */
package SellaRex;

public interface ConnectorContext {

    public AttributeSet getInput();

    public AttributeSet getOutput();

    public AttributeSet getSettings();

    public int getInt( String key )
            throws QueryException;

    public String getString( String key )
            throws QueryException;

    public String getString( String key, int index )
            throws QueryException;

    /**
     * OAuthPasswordAuthenticator.storeTokens stores each token with this and then calls commit
     * once.
     */
    public void storeValue( String key, String value )
            throws QueryException;

    public AttributeSet createItem();

    public void commit() throws QueryException;

    public void setValue( String key, String value ) throws QueryException;

    public void removeValue( String key ) throws QueryException;

    public void pushItem( String key, AttributeSet record, RecordFormat format, AttributeSet before, AttributeSet after )
            throws QueryException;

    public AttributeSet[] call( String name, AttributeSet input )
            throws QueryException;

    public AttributeSet[] call( String name, AttributeSet input, AttributeSet output )
            throws QueryException;

    public Object getProperty( String key );

    public void execute( OperationHandler handler ) throws QueryException;

    public void execute( OperationHandler handler, AttributeSet input ) throws QueryException;

    public void execute( OperationHandler handler, AttributeSet input,  RecordFormat format ) throws QueryException;

    public AttributeSet[] executeForResults( OperationHandler handler, AttributeSet input ) throws QueryException;

    /**
     * OAuthPasswordAuthenticator reads the "connection" key here and casts it to
     * ConnectionContext.
     */
    public Object getObject( String key ) throws QueryException;

    public void setObject( String key, Object value )
            throws QueryException;

}
