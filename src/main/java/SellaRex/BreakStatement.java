/*
 * Script statement whose execution throws a BreakSignal carrying its source element, after setting
 * the context position and entering the context. The constructor resolves its name from the break
 * keywords and rejects any attributes.
 */
package SellaRex;

public class BreakStatement implements ScriptStatement {

	static final KeywordDefinition DEFINITION = new KeywordDefinition(
            "break", "rsb:break", "api:break", "arc:break" );

    private String name = null;
    private ScriptElement source;

	public BreakStatement( ScriptElement statement ) throws ScriptException {
        source = statement;
        name = DEFINITION.resolveName( statement );
		if ( source.attributes != null && source.attributes.size() != 0 ) {
			throw new ScriptException( getName(), getName() +
                " should not have any attributes.", source );
		}
	}

    @Override
    public void execute( ScriptContext context ) throws QueryException {
        context.setPosition( source.position );
        context.enter( this );
        try {
            throw new BreakSignal( source );
        }
        finally {
            // Runs even though the try always throws, so every enter is paired with an exit.
            context.exit( this );
        }
    }

    public String getName() {
        return name;
    }

}
