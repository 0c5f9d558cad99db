package QualaTix;

// CHECKSTYLE_OFF: TypeName|MultipleStringLiteralsCheck

/** A class that represents MERGE statement. */
public class MergeStatement extends SqlStatement
{
	/**
	 * Construct a merge statement.
	 * @param context statement's context.
	 */
	public MergeStatement(ParseContext context)
	{
		super(context);
	}
	
	/**
	 * Constructs a merge statement from given parser.
	 * @param parser expression parser.
	 * @param context statement's context.
	 * @throws Exception if parser encounters an error.
	 */
	public MergeStatement(TokenStream parser, ParseContext context) throws Exception
	{
		super(context);
		if (parser.isEmpty())
			throw parser.error(Messages.format("Empty statement.", parser.isEmpty()));
		// Consumes the leading MERGE keyword without checking its text; only the INTO after it is
		// verified.
		parser.next();
		parser.expect("INTO");
		// A scratch QueryStatement receives the target reference; only its target and table are kept
		// on this statement.
		QueryStatement targetStatement = new QueryStatement(this.context);
		SqlParser.parseTableReference(this.context, targetStatement, parser);
		this.target = targetStatement.getTarget();
		this.table = targetStatement.getTable();
		if (this.table == null || StringUtil.isNullOrEmpty(this.table.getName()))
			throw parser.error(Messages.format("Expected table name but statement ended prematurely."));
		parser.expect("USING");		
		QueryStatement sourceStatement = new QueryStatement(this.context);
		SqlParser.parseTableReference(this.context, sourceStatement, parser);
		this.sourceTable = sourceStatement.getTable();
		if (this.sourceTable == null || StringUtil.isNullOrEmpty(this.sourceTable.getName()))
			throw parser.error(Messages.format("Expected table name but statement ended prematurely."));
		// Columns collected while parsing the USING reference become this statement's sources.
		NodeList<ColumnNode> sources = sourceStatement.getSources();
		if(sources != null && sources.size() > 0)
		{
			this.getSources().addAll(sources);
		}
				
		parser.expect("ON");
		// The ON expression is normalized so that getOnCondition always returns a Condition.
		this.onCondition = parseOnCondition(parser, this);
		parseWhenClauses(parser);
	}
	
	/**
	 * Set WHEN clauses.
	 * @param whenClauses when clauses in this statement.
	 */
	public void setWhenClauses(NodeList<WhenClause> whenClauses)
	{
		this.whenClauses = whenClauses;
	}
	
	/**
	 * @return source table.
	 */
	public TableReference getSourceTable()
	{
		return this.sourceTable;
	}
	
	/**
	 * @return the condition used in the <b>ON</b> clause of the statement.
	 */
	public Condition getOnCondition()
	{
		return this.onCondition;
	}

	/**
	 * @return all when clauses of this merge statement.
	 */
	public NodeList<WhenClause> getWhenClauses()
	{
		return this.whenClauses;
	}

	/**
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	public void accept(NodeVisitor visitor) throws Exception
	{
		// Visits the target, the source, the ON condition, then the columns of UPDATE and INSERT
		// clauses. DELETE clauses contribute no nodes.
		this.table.accept(visitor);
		this.sourceTable.accept(visitor);
		this.onCondition.accept(visitor);
		for (WhenClause when : whenClauses)
		{
			NodeList<ColumnNode> columns = null;
			if (when instanceof UpdateClause)
				columns = ((UpdateClause)when).getColumns();
			else if (when instanceof InsertClause)
				columns = ((InsertClause)when).getColumns();
			if (columns != null)
			{
				for (ColumnNode column : columns)
				{
					column.accept(visitor);
				}
			}
		}
	}

	/**
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	public Object clone()
	{
		// Built with a null context; copyFrom then fills in the base state and this class's
		// fields.
		MergeStatement ms = new MergeStatement(null);
		ms.copyFrom(this);
		return ms;
	}

	/**
	 * <p>{@inheritDoc}</p>
	 */
	@Override
	protected void copyFrom(SqlStatement statement)
	{
		super.copyFrom(statement);
		MergeStatement merge = (MergeStatement)statement;
		this.sourceTable = (TableReference)merge.sourceTable.clone();
		this.onCondition = (Condition) merge.onCondition.clone();
		// Appends to this instance's list, which is empty on a fresh clone, so the copy has the
		// same clauses in the same order.
		for (WhenClause whenClause : merge.whenClauses)
		{
			WhenClause when = null;
			if (whenClause.getType() == WhenClauseType.MERGE_UPDATE)
			{
				NodeList<ColumnNode> updates = ((UpdateClause)whenClause).getColumns();
				when = new UpdateClause((NodeList<ColumnNode>)updates.clone());
			}
			else if (whenClause.getType() == WhenClauseType.MERGE_INSERT)
			{
				NodeList<ColumnNode> inserts = ((InsertClause)whenClause).getColumns();
				when = new InsertClause((NodeList<ColumnNode>)inserts.clone());
			}
			else if (whenClause.getType() == WhenClauseType.MERGE_DELETE)
				when = new DeleteClause();
			this.whenClauses.add(when);
		}
	}

    @Override
    public TableReference findTable(String tablenameOrAlias)
    {
        TableReference src = getSourceTable();
        TableReference dst = getTable();
        
    	// Aliases are checked before names, and the source before the target. For example, with
    	// source alias "t" and a target named "t", the lookup "t" returns the source.
    	if (StringUtil.equalsIgnoreCase(src.getAlias(), tablenameOrAlias))
    		return src;
    	if (StringUtil.equalsIgnoreCase(dst.getAlias(), tablenameOrAlias))
    		return dst;
    	 
        if (StringUtil.equalsIgnoreCase(src.getName(), tablenameOrAlias))
        	return src;
        if (StringUtil.equalsIgnoreCase(dst.getName(), tablenameOrAlias))
        	return dst;
        
        return super.findTable(tablenameOrAlias);
    }	
	
	/*
	 * Parses WHEN clauses in MERGE statement.
	 */
	private void parseWhenClauses(TokenStream parser) throws Exception
	{
		// Each pass must consume one whole WHEN clause or throw, otherwise the loop would never
		// reach the end token.
		while (!parser.peek().isEnd())
		{
			if (isMatchedClause(parser))
			{
				// Skips WHEN MATCHED THEN, which isMatchedClause has already verified without
				// moving the stream.
				parser.next();
				parser.next();
				parser.next();
				// We have a matched clause
				Token operation = parser.next();
				if (operation.matches("DELETE"))
				{
					this.whenClauses.add(new DeleteClause());
				}
				else if (operation.matches("UPDATE"))
				{
					parser.expect("SET");
					NodeList<ColumnNode> updates = parseSetClauses(parser, this);
					this.whenClauses.add(new UpdateClause(updates));
				}
				else
				{
					throw parser.error(Messages.format("Syntax error near [{0}]", parser.getPosition()));
				}
			}
			else if (isNotMatchedClause(parser))
			{
				// Skips the four tokens WHEN NOT MATCHED THEN that isNotMatchedClause verified.
				parser.next();
				parser.next();
				parser.next();
				parser.next();
				// We have a not matched clause
				parser.expect("INSERT");
				parser.expect("(");
				NodeList<ColumnNode> columns = SqlParser.parseColumnList(parser, this);
				parser.expect(")");
				parser.expect("VALUES");
				parser.expect("(");
				// parseValues replaces each parsed column in place with a column that carries its
				// value.
				parseValues(parser, columns, this);
				parser.expect(")");
				this.whenClauses.add(new InsertClause(columns));
			}
			else
			{
				throw parser.error(Messages.format("Syntax error near [{0}]", parser.getPosition()));
			}
		}
	}

	/*
	 * Parses condition in an ON clause in MERGE statement.
	 */
	private static Condition parseOnCondition(TokenStream parser, SqlStatement statement) throws Exception
	{
		Expression condition = SqlParser.parseExpression(parser, statement);
        // A false boolean literal becomes ALWAYS_FALSE. A true one, like any other non-condition
        // expression, is wrapped as "expr IS TRUE".
        if (condition instanceof Literal && condition.getValue().getType() == DataType.BOOLEAN)
        {
            if (!condition.getValue().toBoolean(true))
                condition = Comparison.ALWAYS_FALSE;
            else
                condition = new Comparison(condition, OperatorType.IS, "PREDICT TRUE", new Literal(Value.trueValue()));
        }
		else if (!(condition instanceof Condition))
			condition = new Comparison(condition, OperatorType.IS, "PREDICT TRUE", new Literal(Value.trueValue()));
		return (Condition)condition;
	}

	/*
	 * Parses SET clauses in MERGE statement.
	 */
	private static NodeList<ColumnNode> parseSetClauses(TokenStream parser, SqlStatement statement)
			throws Exception
	{
		NodeList<ColumnNode> clauses = new NodeList<ColumnNode>();
		while (true)
		{
			// The token is taken before parsing so that the error message quotes the start of the
			// bad item.
			Token token = parser.peek();
			Expression clause = SqlParser.parseExpression(parser, statement);
			// Each SET item is parsed as a full expression, so "col = value" arrives as a
			// Comparison. It is accepted only when the left side is a column and the operator is
			// '='.
			if (!(clause instanceof Comparison) || !(((Comparison)clause).getLeft() instanceof ColumnReference))
				throw parser.error(Messages.format("Expected a column name or ','. Found '{0}' instead.", token.text));
			if (((Comparison)clause).getOperator() != OperatorType.EQUAL)
				throw parser.error(Messages.format("Expected '=' but found '{0}'.", ((Comparison)clause).getOperatorText()));
			ColumnReference col = (ColumnReference)((Comparison)clause).getLeft();
			Expression value = ((Comparison)clause).getRight();
			clauses.add(new ColumnReference(col.getTableName(), col.getName(),value));
			if (!parser.peek().matches(","))
			{
				break;
			}
			parser.next();
		}
		return clauses;
	}

	/*
	 * Parses VALUES clause for MERGE INTO statement.
	 */
	private static void parseValues(TokenStream parser, NodeList<ColumnNode> columns, SqlStatement statement)
			throws Exception
	{
		for (int i = 0; /*nothing*/; i++)
		{
			// Supplying more values than listed columns is an error.
			if (i >= columns.size())
				throw parser.error(Messages.format("VALUES clause does not match with columns list."));
			Expression value = SqlParser.parseExpression(parser, statement);
			if (!(value instanceof Expression))
				throw parser.error(Messages.format("Expected value but statement ended prematurely."));
			if (columns.size() > 0)
			{
				ColumnReference col = (ColumnReference)columns.get(i);
				columns.set(i, new ColumnReference(col.getTableName(), col.getName(), value));
			}
            if (!parser.peek().matches(","))
                break;
            parser.next();
		}
	}

	/*
	 * Returns true if the next tokens in parser are WHEN MATCHED THEN.
	 */
	private static boolean isMatchedClause(TokenStream parser) throws Exception
	{
		boolean isNext = false;
		if (parser != null && !parser.isEmpty())
		{
			// The position is restored afterwards, so this lookahead never consumes tokens.
			// Short-circuiting stops reading at the first mismatch.
			int pos = parser.getPosition();
			if (parser.next().matches("WHEN") && parser.next().matches("MATCHED") && parser.next().matches("THEN"))
			{
				isNext = true;
			}
			parser.setPosition(pos);
		}		
		return isNext;
	}

	/*
	 * Returns true if the next tokens in parser are WHEN NOT MATCHED THEN.
	 */
	private static boolean isNotMatchedClause(TokenStream parser) throws Exception
	{
		boolean isNext = false;
		if (parser != null && !parser.isEmpty())
		{
			// Same save-and-restore lookahead as isMatchedClause, but over four tokens.
			int pos = parser.getPosition();
			if (parser.next().matches("WHEN") && parser.next().matches("NOT") && parser.next().matches("MATCHED") && parser.next().matches("THEN"))
			{
				isNext = true;
			}
			parser.setPosition(pos);
		}		
		return isNext;
	}
	
	// Instance data
	/** Source table for this merge statement. */	
	private TableReference sourceTable;
	/** ON condition for this merge statement. */
	private Condition onCondition;
	/** List of when clauses. */	
	private NodeList<WhenClause> whenClauses = new NodeList<WhenClause>();
	// End of instance data
}
