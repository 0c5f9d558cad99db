/*
 * Parses CREATE [modifiers] TABLE [IF NOT EXISTS] name, then either AS with a SELECT or a column
 * list, then an optional ON COMMIT ... ROWS clause, keeping each part in fields. The constructor
 * consumes tokens in that fixed order, and clone builds a copy through copyFrom that gets its own
 * column list and query.
 */
package SellaRex;

public class CreateTableStatement extends SelectItem {

  private ObjectList<ColumnDefinition> columns = new ObjectList<ColumnDefinition>();
  private boolean ifNotExists = false;
  private SelectStatement query = null;

  private String modifiers = "";

  private String onCommit = null;

  public boolean getIfNotExists() {
    return ifNotExists;
  }

  public String getModifiers() {
    return modifiers;
  }
  public void setModifiers(String modifiers) {
    this.modifiers = modifiers;
  }
  
  public void setOnCommit(String onCommit) {
    this.onCommit = onCommit;
  }
  
  public String getOnCommit() {
    return onCommit;
  }

  public ObjectList<ColumnDefinition> getColumns() {
    return columns;
  }

  public SelectStatement getQuery() {
    return query;
  }

  public void setColumns(ObjectList<ColumnDefinition> columns) {
    this.columns = columns;
  }

  @Override
  public void accept(StatementVisitor visitor) throws Exception {
  }

  public CreateTableStatement(ParseContext context) {
    super(context);
  }

  public CreateTableStatement(Tokenizer p, ParseContext context) throws Exception {
    super(context);
    p.next(); // skip token CREATE
    
    // skip optional modifiers, e.g.: TEMPORARY
    Token token = p.peek();
    // Every token before TABLE is joined with single spaces into modifiers, e.g. GLOBAL TEMPORARY;
    // if the statement ends first, skip is still asked for TABLE.
    while(!token.is("TABLE") && !token.isEnd()) {
      if(modifiers == null || modifiers.length()==0) {
        modifiers = token.text;
      } else {
        modifiers += " "+ token.text;
      }
      p.next();
      token = p.peek();
    }
    p.skip("TABLE");
    
    // parseBody is an empty hook called between the header and the AS or column-list part, so a
    // subclass can consume extra tokens there.
    parseHeader(p);
    
    parseBody(p);
    
    token = p.peek();
    if (token.is("AS")) { // optional: CREATE TABLE z AS SELECT * FROM x
      p.next();
      query = SqlParser.parseSelect(p, context);
    }
    else {
      // Without AS the statement must go on with a column list, parsed into columns.
      SqlParser.parseColumnList(p, columns, columnOptions);
    }
    
    // optional: ON COMMIT PRESERVE ROWS 
    token = p.peek();
    if (token.is("ON")) {
      p.next();
      p.skip("COMMIT");
      // Stores the word between COMMIT and ROWS, e.g. PRESERVE.
      onCommit = p.next().text;
      p.skip("ROWS");
    }
    
  }
//  CREATE [TEMPORARY] TABLE [IF NOT EXISTS] tbl_name
//  [(create_definition,...)]
//  [table_options]
//  [select_statement]
  protected void parseBody(Tokenizer p) throws Exception {}
  
  private void parseHeader(Tokenizer p) throws Exception {
    Token token;
    
    // skip optional: IF NOT EXISTS 
    token = p.peek();
    // IF must be followed by NOT EXISTS, and the peeked token is refreshed so the end check below
    // looks at the name position.
    if(token.is("IF")) {
      p.next();
      p.expect("NOT");
      p.expect("EXISTS");
      ifNotExists = true;
      token = p.peek();
    }
    
    if(token.isEnd()) {
      throw p.error(Messages.get(
          "Expected table name but statement ended prematurely."));
    }
    
    TableRef table = SqlParser.parseTableRef(p, getParseContext());
    tableName = table.getName();
    // The catalog comes from a TableRef rebuilt from the parsed catalog, schema and name.
    catalogName = TableRef.of(table.getCatalog(), table.getSchema(), tableName).getCatalog();
  }
  
  
  @Override
  public Object clone() {
    CreateTableStatement copy = new CreateTableStatement(null);
    copy.copyFrom(this);
    return copy;
  }
  
  @Override
  protected void copyFrom(SelectItem o) {
    super.copyFrom(o);
    
    CreateTableStatement s = (CreateTableStatement)o;

    // Column list and query each get their own clone in the copy, and a null in the source stays
    // null.
    columns = s.columns == null ? null : (ObjectList<ColumnDefinition>)s.columns.clone();
    ifNotExists = s.ifNotExists;
    modifiers = s.modifiers;
    onCommit = s.onCommit;
    query = s.getQuery() == null ? null : (SelectStatement)s.getQuery().clone();
  }
  
  
}
