/*
 * Describes a column taken from a base table, optionally bound to a table reference, a schema and
 * a filter expression. Every constructor funnels into the six-argument one. Constructors that take
 * an alias mark it as explicit, while those without one reuse the column name as the alias. A null
 * expression makes isNullExpression false, and name matching ignores case.
 */
package SellaRex;

/**
 * Represents a regular column in a base table in a query.
 */
public class TableColumn extends ColumnExpression implements ColumnSource {

  protected final TableRef table;

  private final FilterNode expression;

  private final String schema;

  public TableColumn(String columnName) {
    this(null, columnName, columnName, null, false);
  }

  public TableColumn(String columnName, String alias) {
    this(null, columnName, alias, null, true);
  }

  public TableColumn(String columnName, FilterNode expr) {
    this(null, columnName, columnName, expr, false);
  }

    public TableColumn(String columnName, String alias, FilterNode expr) {
      this(null, columnName, alias, expr, true);
  }

  public TableColumn(TableRef table, String columnName) {
    this(table, columnName, columnName, null, false);
  }

  public TableColumn(TableRef table, String columnName, String alias) {
    this(table, columnName, alias, null, true);
  }

    public TableColumn(TableRef table, String columnName, String alias, FilterNode expr) {
      this(table, columnName, alias, expr, true);
  }

  public TableColumn(TableRef table, String columnName, FilterNode expr) {
    this(table, columnName, columnName, expr, false);
  }

  public TableColumn(TableRef table, String columnName, String alias, FilterNode expr,
                     boolean isExplicitAlias) {
      this(table, columnName, alias, expr, isExplicitAlias, null);
  }

  /**
   * table, expr and schema may each be null; none of them is checked.
   */
  public TableColumn(TableRef table, String columnName, String alias, FilterNode expr,
                       boolean isExplicitAlias, String schema) {
    super(columnName, alias, isExplicitAlias);
    this.table = table;
    expression = expr;
    this.schema = schema;
  }

  @Override
  public FilterNode getExpression() {
    return expression;
  }

  @Override
  public boolean hasComputedExpression() {
    return ExpressionUtils.isComputed(expression);
  }

  @Override
  public boolean isNullExpression() {
    try {
      FilterNode expr = getExpression();
      if (expr == null)
        return false;
      // Any exception while evaluating the expression's value is reported as not null rather than
      // propagated.
      return expr.getValue().getType() == ValueType.NULL;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public Object clone() {
    // The final fields are passed through the full constructor because they cannot be assigned
    // later; copyFrom(this) then copies the remaining state.
    TableColumn copy = new TableColumn(table, getName(), getAlias(), expression, isExplicitAlias(), schema);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  public boolean matchesName(String name) {
    // An empty name never matches; otherwise a name "ID" matches a column named "id".
    if (!StringUtils.isEmpty(name))
      return name.equalsIgnoreCase(getName());
    else
      return false;
  }


  @Override
  public boolean isWildcard() {
    return false;
  }


  @Override
  public DataType getDataType() {
    // Always reports the default data type, whatever the column or its expression.
    return DataType.defaultType();
  }

  @Override
  public TableRef getTable() {
    return table;
  }

  public String getSchema() {
    return schema;
  }
}
