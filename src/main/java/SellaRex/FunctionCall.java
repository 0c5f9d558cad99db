/*
 * Represents a function call in a query as a column expression holding its argument list and an
 * optional formatter. When no alias is given, one is generated from the function name and its
 * arguments by buildName, which calls describe on each argument; describe recurses through nested
 * expressions and uses encodeName for column names. The call is never evaluated here: isVariable
 * is false and getValue returns null.
 */
package SellaRex;

public class FunctionCall extends ColumnExpression implements DerivedColumn
{
    /**
	 * Arguments for the function call.
	 */
    private final ObjectList<WhereClause> parameters;
    
    /**
     * Null when a constructor without a formatter is used.
     */
    private final ValueFormatter formatter;

    /**
     * Function names whose literal parameters are included in generated aliases.
     */
    private static String[] reservedKeywords;
    
    public FunctionCall(final String name, final ObjectList<WhereClause> params) {
        // Uses a generated alias with the expression flag false; the alias-taking constructors set
        // the flag to true.
        this(name, buildName(name, params), params, false, null);
    }

    public FunctionCall(final String name, final ObjectList<WhereClause> params, final ValueFormatter formatter) {
        this(name, buildName(name, params), params, false, formatter);
    }
    
    public FunctionCall(final String name, final String alias, final ObjectList<WhereClause> params) {
        this(name, alias, params, true, null);
    }
    
    public FunctionCall(final String name, final String alias, final ObjectList<WhereClause> params, final ValueFormatter formatter) {
        this(name, alias, params, true, formatter);
    }

    public FunctionCall(final String name, final String alias, final ObjectList<WhereClause> params, final boolean hasExpression, final ValueFormatter formatter) {
        super(name, alias, hasExpression);
        this.parameters = params;
        this.formatter = formatter;
    }
    
    @Override
    public boolean matchesName(final String what) {
        // Compares with the function name without case; null or empty input never matches.
        if (!StringUtils.isNullOrEmpty(what)) {
            return what.equalsIgnoreCase(this.getName());
        }
        return false;
    }

    public ObjectList<WhereClause> getParameters() {
        return this.parameters;
    }

    public ValueFormatter getFormatter() {
        return this.formatter;
    }

    @Override
    public boolean isVariable() {
        return false;
    }

    @Override
    public ValueHolder getValue() {
        return null;
    }

    @Override
    public Object clone() {
        // The copy shares the same parameter list.
        final FunctionCall copy = new FunctionCall(this.getName(), this.getAlias(), this.getParameters(), this.isAliased(), this.formatter);
        copy.copyFrom(this);
        return copy;
    }
    public String getPrefix() {
    	final String name = this.getName();
    	if (!StringUtils.isNullOrEmpty(name)) {
    		// Example: "pkg.sub.fn" gives "pkg.sub"; a name with no dot gives null.
    		final int pos = name.lastIndexOf(".");
    		if (pos > -1) {
    			return name.substring(0, pos);
    		}
    	}
    	return null;
    }

    public boolean isFunction(){
     // Requires "fn ", trailing space included, at the start of the name.
     return this.getName().startsWith("fn ");
    }
    
    /**
     * Build a default name for this function call;
     * @param name <code>String</code> function name.
     * @param params <code>ObjectList<WhereClause>parameters.
     * @return <code>String</code> default function name.
     */
    private static String buildName(final String name, final ObjectList<WhereClause> params){
        final StringBuffer sb = new StringBuffer();
        // A null name gives an empty alias whatever the parameters.
        if(name != null){
            sb.append(StringUtils.replace(name, ".", "_"));
            for(final WhereClause p: params)
            {
            	boolean include = false;
            	// Literal parameters count only for EXPR or FORMAT, matched without case; every
            	// other kind of parameter is always described.
            	if (p instanceof ParamRef)
            	{
	            	for (final String r : FunctionCall.reservedKeywords)
	            	{
	            		if (StringUtils.equalsIgnoreCase(r, name))
	            		{
	            			include = true;
	            			break;
	            		}
	            	}
            	}
            	else
            	{
            		include = true;
            	}

                if(!include) continue;
            	
                String description = describe(p);
                // Empty descriptions add nothing, so "a.b" with an unowned column x and a literal
                // gives "a_b_x".
                if(description !=null && description.length() > 0)
                    sb.append("_").append(description);
            }
        }
        return sb.toString();
    }
    
    static
    {
        // Set when the class loads, before any constructor can call buildName.
        FunctionCall.reservedKeywords = new String[] { "EXPR", "FORMAT" };
    }
    
    /**
     * Describe the param.
     * @param param <code>WhereClause</code> the parameter.
     * @return <code>String</code>the text describing param.
     */    
    private static String describe(final WhereClause param){
        
        // FunctionCall is tested before ColumnExpression because it is also a ColumnExpression; a
        // nested call contributes its alias.
        if(param instanceof FunctionCall){
            return ((FunctionCall)param).getAlias();
        }else if(param instanceof ColumnExpression){
            String prefix=null;
            if( ((ColumnExpression) param).getOwner() != null){
                // The owner's full name has its dots turned into underscores, e.g. owner "db.T"
                // and column "id" give "db_T_id".
                prefix =buildName(((ColumnExpression)param).getOwner().getFullName(),
                        new ObjectList<WhereClause>());
            }
            if(prefix!=null && prefix.length()>0)
                return prefix+"_"+encodeName(((ColumnExpression)param).getName());
            else
                return encodeName(((ColumnExpression)param).getName());
        }else if(param instanceof BinaryExpression){
            // Binary expressions join the descriptions of both sides with "_"; comparisons and
            // compound conditions put their operator between them.
            BinaryExpression binary = (BinaryExpression)param;
            WhereClause left = binary.getLeft();
            WhereClause right = binary.getRight();
            StringBuilder sb = new StringBuilder();
            sb.append(describe(left)).append("_").append(describe(right));
            return sb.toString();
        }else if(param instanceof ComparisonCondition){
        	ComparisonCondition expr = (ComparisonCondition)param;
            WhereClause left = expr.getLeft();
            WhereClause right = expr.getRight();
            StringBuilder sb = new StringBuilder();
            sb.append(describe(left)).append("_").append(expr.getOperator()).append("_").append(describe(right));
            return sb.toString();
        }else if(param instanceof CompoundCondition){
        	CompoundCondition expr = (CompoundCondition)param;
            WhereClause left = expr.getLeft();
            WhereClause right = expr.getRight();
            StringBuilder sb = new StringBuilder();
            sb.append(describe(left)).append("_").append(expr.getOperator()).append("_").append(describe(right));
            return sb.toString();
        }else if(param instanceof ParamRef){
        	
            // A literal contributes its formatted value only when variable; anything unmatched
            // gives "".
            if(param.isVariable()){
                ParamRef ref = (ParamRef)param;
                return ref.getValue().format((String) ValueHolder.nullValue().getObject());
            }
        }

        return "";
    }
    
    /**
     * Encode given name for use in a generated alias.
     * @param s <code>String
     * @return <code>String</code> encoded name.
     */
    private static String encodeName(final String s){
        String name="";
        for(int i=0; i<s.length(); i++){
            // A character is encoded only while nothing has been appended yet, so once the name
            // holds anything the rest is copied unchanged, and a leading letter means nothing is
            // encoded.
            if(StringUtils.isLetter(s.charAt(i)) || StringUtils.isNotEmpty(name)){
                name = name+s.charAt(i);
            }else{
                name =name+ StringUtils.encodeChar(s.charAt(i));
            }
        }
        return name;
    }
}
