/*
 * Subclasses hook in between binding and fetching. visitWhere may record hints with addHint, and
 * initExecutor may set queryBuilder, which a handler takes over only when there is a single run.
 * session and fieldLookup are set at the start of execute, before those hooks run. Runs are
 * fetched one after another and their rows merged. If any handler reports itself incomplete,
 * execution stops and a count result is returned. The static select applies the same projection to
 * rows already in memory, without a data source.
 */
package SellaRex;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Runs a SELECT on an entity table: binds the statement to its table, lets the subclass visit the
 * WHERE (to add hints) and set up its executor, fetches the rows through the table's handler (once
 * per value of a criterion hinted Ultimate), and applies to the rows what the data source did not:
 * the WHERE, the ORDER BY, COUNT, the select list's expressions, OFFSET and LIMIT.
 */
public abstract class SqlQueryBase {
    /**
     * Set at the start of execute; getQueryContext and exposedPseudoColumns read it, so they
     * depend on execute having begun.
     */
    protected Connection2 session;
    /**
     * The queried table's columns, loaded before visitWhere so the hooks can look fields up.
     */
    protected FieldLookup fieldLookup;
    protected BaseQueryBuilder queryBuilder;
    /**
     * Pairs of criterion and hint, kept in the order added; splitRuns acts on the first Ultimate
     * IN hint only.
     */
    private final List<Object[]> hints = new ArrayList<Object[]>();

    protected QueryBinding bindQueryRoot(SelectStatement query) {
        return new QueryBinding(query);
    }

    /**
     * The default visits nothing, and execute ignores the returned flag.
     */
    protected boolean visitWhere(WhereClause predicate, PlanScope rootPlan) {
        return true;
    }

    public void initExecutor() {
    }

    protected void addHint(ComparisonCondition criterion, CriteriaHint hint) {
        hints.add(new Object[] { criterion, hint });
    }

    protected Connection2 getQueryContext() {
        return session;
    }

    public QueryResult execute(Connection2 session, SqlSource source) throws QueryException {
        this.session = session;
        SelectStatement query = (SelectStatement) source.getStatement();
        try {
            // A QueryException from the rewrite passes through unchanged; any other exception is
            // wrapped with its message, code 0 and category SQL.
            new DeletedRecordFilter(session).rewrite(source);
        } catch (QueryException e) {
            throw e;
        } catch (Exception e) {
            throw new QueryException(e.getMessage(), 0, ErrorCategory.SQL, e);
        }
        bindQueryRoot(query);
        fieldLookup = session.getColumns(query.getTableName());
        // This is where a subclass may call addHint, before splitRuns reads the hints.
        visitWhere(query.getWhere(), new PlanScope());
        initExecutor();
        List<FilterNode> runs = splitRuns(query.getWhere());
        List<Object[]> rows = new ArrayList<Object[]>();
        FieldDef[] fields = fieldLookup.getFields();
        // Order from the data source can be kept only for a single run, because rows merged from
        // several runs are not sorted across runs.
        boolean ordered = runs.size() == 1;
        BaseQueryBuilder lastBuilder = null;
        for (FilterNode where : runs) {
            SelectStatement run = copy(query, where);
            RestQueryHandler handler = new EntityHelper();
            handler.prepareWith(new QueryInfo(session, query.getTableName(), run));
            handler.initialize();
            if (queryBuilder != null && runs.size() == 1) {
                handler.queryBuilder = queryBuilder;
            }
            if (!handler.isValidStatementType(run.getOperation())) {
                throw new QueryException("The " + run.getOperation() + " statement is not supported on the table " + query.getTableName() + ".",
                        0, ErrorCategory.SQL, null);
            }
            handler.configureQuery();
            BaseQueryBuilder builder = handler.getQueryBuilder();
            builder.initialize();
            // The fetch is limited only when the whole query is pushed down: one run, WHERE and
            // ORDER BY handled by the builder, and only plain columns in the select list. OFFSET
            // is still applied in memory, so OFFSET 10 LIMIT 5 fetches 15 rows and then skips 10.
            // A negative limit means no limit, so -1 is passed.
            boolean pushed = runs.size() == 1 && builder.isWhereHandled() && builder.isOrderHandled() && onlyColumns(query);
            List<Object[]> fetched = handler.select(pushed && query.getLimit() >= 0 ? query.getOffset() + query.getLimit() : -1);
            // An incomplete handler returns at once with a one-row count built from the first
            // value of the first row, or 0 when nothing was fetched.
            if (!handler.isComplete()) {
                return countResult(query, fetched.isEmpty() ? null : fetched.get(0)[0]);
            }
            if (handler.needsSelectFilter()) {
                fetched = SelectFilter.apply(handler.getSelectCondition(), fields, fetched);
            }
            // Stays true only if every run's builder handled ORDER BY; otherwise project sorts in
            // memory.
            ordered &= builder.isOrderHandled();
            lastBuilder = builder;
            rows.addAll(fetched);
        }
        if (query.getOperation() == Operation.GETDELETED) {
            // GETDELETED replaces the select list using the last run's builder, cast to
            // SearchQueryBuilder.
            query = deletedColumns(query, fields, lastBuilder);
        }
        return project(query, fields, rows, ordered, exposedPseudoColumns(query.getTableName()));
    }

    /** Runs a SELECT over rows held in memory: the WHERE, ORDER BY, select list, OFFSET and LIMIT. */
    public static QueryResult select(SelectStatement query, FieldDef[] fields, List<Object[]> rows) throws QueryException {
        // ordered is false, so ORDER BY always sorts in memory; with no exposed pseudo columns, a
        // * result is not filtered.
        return project(query, fields, SelectFilter.apply(query.getWhere(), fields, rows), false, null);
    }

    /** GETDELETED answers the key of each deleted record, and the column its WHERE names. */
    private static SelectStatement deletedColumns(SelectStatement query, FieldDef[] fields, BaseQueryBuilder builder) {
        ObjectList<ColumnExpression> columns = new ObjectList<ColumnExpression>();
        String extra = ((SearchQueryBuilder) builder).getWhereString();
        for (FieldDef field : fields) {
            // Keeps key fields and the field whose name matches the builder's WHERE string
            // ignoring case, in field order.
            if (field.isKey() || field.getName().equalsIgnoreCase(extra)) {
                columns.add(new ColumnRef(field.getName()));
            }
        }
        SelectStatement deleted = copy(query, query.getWhere());
        deleted.setColumns(columns);
        return deleted;
    }

    /** One WHERE per value of an IN list hinted Ultimate (the IN replaced by =), else the WHERE itself. */
    private List<FilterNode> splitRuns(FilterNode where) {
        List<FilterNode> runs = new ArrayList<FilterNode>();
        for (Object[] hint : hints) {
            ComparisonCondition in = (ComparisonCondition) hint[0];
            // For "id IN (1,2,3) AND x = 5", this gives three WHEREs: id = 1 AND x = 5, id = 2 AND
            // x = 5, and id = 3 AND x = 5, each fetched separately.
            if (((CriteriaHint) hint[1]).kind == CriteriaHint.Kind.Ultimate && in.getOperator() == Operator.IN && in.getRight() instanceof ValueList) {
                for (WhereClause value : ((ValueList) in.getRight()).getValues()) {
                    runs.add(replace(where, in, new ComparisonCondition(in.getLeft(), Operator.EQUAL, value)));
                }
                return runs;
            }
        }
        runs.add(where);
        return runs;
    }

    private static FilterNode replace(FilterNode node, FilterNode target, FilterNode replacement) {
        // The target is matched by identity, not equality. Only CompoundCondition nodes are
        // searched, and they are rebuilt rather than changed, so the original tree stays intact.
        if (node == target) {
            return replacement;
        }
        if (node instanceof CompoundCondition) {
            CompoundCondition c = (CompoundCondition) node;
            return new CompoundCondition(replace(c.getLeft(), target, replacement), c.getOperator(), replace(c.getRight(), target, replacement));
        }
        return node;
    }

    private static SelectStatement copy(SelectStatement query, FilterNode where) {
        // The run gets a null context and the original's operation, table, select list and ORDER
        // BY, with the given WHERE.
        SelectStatement run = new SelectStatement(null, query.getOperation());
        run.setFrom(query.getTable());
        run.setColumns(query.getColumns());
        run.setOrderBy(query.getOrderBy());
        run.setWhere(where);
        return run;
    }

    /** Whether the select list holds only columns (no COUNT or other expression). */
    private static boolean onlyColumns(SelectStatement query) {
        for (ColumnExpression column : query.getColumns()) {
            // Any non-TableColumn item, such as COUNT(*), returns false, so execute fetches
            // without a limit.
            if (!(column instanceof TableColumn)) {
                return false;
            }
        }
        return true;
    }

    private static QueryResult countResult(SelectStatement query, Object count) {
        ColumnExpression column = query.getColumns().get(0);
        // The column is named by the first item's alias, else its name, and is typed integer. A
        // null count gives 0; otherwise the value is converted to an integer.
        MemoryResult result = new MemoryResult(new FieldDef[] { new FieldDef(StringUtils.coalesce(column.getAlias(), column.getName()), "integer") });
        result.addRow(new Object[] { count == null ? 0 : DataTypes.convert(count, java.sql.Types.INTEGER) });
        return result;
    }

    /** The rows projected on the select list; with exposed pseudo columns given, pseudo columns of a * are hidden but those. */
    private static QueryResult project(SelectStatement query, FieldDef[] fields, List<Object[]> rows, boolean ordered, String[] exposed)
            throws QueryException {
        ObjectList<ColumnExpression> items = query.getColumns();
        FieldLookup fieldLookup = new FieldLookup(fields);
        // Sorts the given list in place, before projection, OFFSET and LIMIT.
        if (!ordered && !query.getOrderBy().isEmpty()) {
            rows.sort((a, b) -> compareRows(query, items, fields, a, b));
        }
        boolean aggregate = false;
        for (ColumnExpression item : items) {
            // One COUNT item makes the whole result a single aggregate row.
            aggregate |= item instanceof CountColumn;
        }
        List<FieldDef> outFields = new ArrayList<FieldDef>();
        List<Object[]> out = new ArrayList<Object[]>();
        boolean star = false;
        for (ColumnExpression item : items) {
            if (item instanceof StarColumn) {
                star = true;
                for (FieldDef field : fields) {
                    outFields.add(field);
                }
            } else if (item instanceof TableColumn && fieldLookup.contains(item.getName())) {
                // A column that matches a field keeps that field's metadata, relabelled if it has
                // an alias.
                outFields.add(labelled(fieldLookup.getField(item.getName()), item));
            } else {
                // Computed columns start with a null type, which the loop below fills in from the
                // values.
                outFields.add(new FieldDef(StringUtils.coalesce(item.getAlias(), item.getName()), null));
            }
        }
        // With an aggregate only the first row is projected. With no rows, a row is built from
        // null, so COUNT gives 0 and other items are evaluated against null values.
        for (Object[] row : aggregate ? rows.subList(0, Math.min(1, rows.size())) : rows) {
            out.add(projectRow(items, fields, row, rows));
        }
        if (aggregate && out.isEmpty()) {
            out.add(projectRow(items, fields, null, rows));
        }
        for (int i = 0; i < outFields.size(); i++) {
            if (outFields.get(i).getProperty("DataTypeName") == null) {
                outFields.get(i).setProperty("DataTypeName", typeName(items, out, i));
            }
        }
        // OFFSET and LIMIT are clamped: with 7 rows, OFFSET 5 LIMIT 10 gives from 5 and to min(7,
        // 15) = 7, so 2 rows. An offset past the end gives no rows.
        int from = Math.min(query.getOffset(), out.size());
        int to = query.getLimit() < 0 ? out.size() : Math.min(out.size(), from + query.getLimit());
        QueryResult result = new MemoryResult(outFields.toArray(new FieldDef[0]), new ArrayList<Object[]>(out.subList(from, to)));
        // Pseudo-column filtering applies only when the select list has a *.
        return star && exposed != null ? new FilteredRowSource(result, fieldLookup, exposed, null) : result;
    }

    private static Object[] projectRow(ObjectList<ColumnExpression> items, FieldDef[] fields, Object[] row, List<Object[]> rows) throws QueryException {
        List<Object> values = new ArrayList<Object>();
        // For a null row every column lookup yields null.
        Function<String, Object> get = row == null ? name -> null : SelectFilter.values(fields, row);
        for (ColumnExpression item : items) {
            if (item instanceof StarColumn) {
                for (int i = 0; i < fields.length; i++) {
                    values.add(row == null ? null : row[i]);
                }
            } else if (item instanceof CountColumn) {
                // COUNT is taken over all rows, not only the row being projected.
                values.add(count((CountColumn) item, fields, rows));
            } else {
                values.add(ExpressionUtils.evaluate(item, get));
            }
        }
        return values.toArray();
    }

    private static int count(CountColumn column, FieldDef[] fields, List<Object[]> rows) {
        WhereClause argument = column.getParameters().isEmpty() ? null : column.getParameters().get(0);
        // With no argument or *, every row counts. Otherwise only rows where the argument is
        // non-null count, e.g. COUNT(email) over x, null, y gives 2.
        if (argument == null || argument instanceof StarColumn) {
            return rows.size();
        }
        int n = 0;
        for (Object[] row : rows) {
            n += ExpressionUtils.evaluate(argument, SelectFilter.values(fields, row)) != null ? 1 : 0;
        }
        return n;
    }

    private static int compareRows(SelectStatement query, ObjectList<ColumnExpression> items, FieldDef[] fields, Object[] a, Object[] b) {
        for (SortItem sort : query.getOrderBy()) {
            WhereClause expr = sort.getExpression();
            for (ColumnExpression item : items) {
                // An ORDER BY name that is the alias of a computed item sorts by that item, e.g.
                // "SELECT a+b AS s ... ORDER BY s". If several items match, the last one wins.
                if (sort.getColumnName() != null && sort.getColumnName().equalsIgnoreCase(item.getAlias()) && !(item instanceof TableColumn)) {
                    expr = item;
                }
            }
            Object va = ExpressionUtils.evaluate(expr, SelectFilter.values(fields, a));
            Object vb = ExpressionUtils.evaluate(expr, SelectFilter.values(fields, b));
            // Nulls sort before any value. Desc negates the whole result, so nulls come last
            // there; the first sort item that differs decides.
            int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : ExpressionUtils.compare(va, vb);
            if (c != 0) {
                return sort.getDirection() == SortDirection.Desc ? -c : c;
            }
        }
        return 0;
    }

    private static FieldDef labelled(FieldDef field, ColumnExpression item) {
        // An item with no alias, or an alias equal to the field's name, reuses the field as is.
        // Otherwise the properties are copied so the shared field is not changed.
        if (item.getAlias() == null || item.getAlias().equals(field.getName())) {
            return field;
        }
        FieldDef copy = new FieldDef();
        for (String name : field.getPropertyNames()) {
            copy.setProperty(name, field.getProperty(name));
        }
        copy.setProperty("ColumnName", item.getAlias());
        copy.setProperty("BaseColumnName", field.getName());
        return copy;
    }

    /** The type of a computed column: its function's, else that of its first value. */
    private static String typeName(ObjectList<ColumnExpression> items, List<Object[]> rows, int column) {
        for (Object[] row : rows) {
            Object v = row[column];
            if (v != null) {
                // Integer and BigDecimal are checked before the general Number, so they keep their
                // own names; other numbers map to double. A column with only nulls, or no rows,
                // maps to string.
                return v instanceof Integer ? "integer" : v instanceof Long ? "long" : v instanceof java.math.BigDecimal ? "decimal"
                        : v instanceof Number ? "double" : v instanceof Boolean ? "boolean" : v instanceof java.sql.Date ? "date"
                        : v instanceof Timestamp || v instanceof core.DateValue ? "datetime" : "string";
            }
        }
        return "string";
    }

    /** The pseudo columns the PseudoColumns property exposes for a table ('Table=Column;...', * for any table). */
    private String[] exposedPseudoColumns(String table) {
        List<String> names = new ArrayList<String>();
        // A missing property gives no pairs. Each pair is split at its first "=", and "*" or the
        // table's name, ignoring case, selects it, e.g. "Orders=RowId;*=Ver" gives [RowId, Ver]
        // for table orders.
        for (String pair : StringUtils.split(StringUtils.defaultIfEmpty(session.getProperty("PseudoColumns"), ""), true, ";")) {
            String[] tableAndColumn = StringUtils.splitFirst(pair, "=");
            if (tableAndColumn[0].trim().equals("*") || tableAndColumn[0].trim().equalsIgnoreCase(table)) {
                names.add(tableAndColumn[1].trim());
            }
        }
        return names.toArray(new String[0]);
    }
}
