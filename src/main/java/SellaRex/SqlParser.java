/*
 * Turns the tokens of one SQL statement into statement objects by recursive descent: SELECT,
 * INSERT, UPDATE, DELETE, GETDELETED, and procedure calls written as CALL, {call ...} or EXEC.
 * parseStatement picks the statement by its first keyword, then allows only an optional ';' after
 * it. Expressions go down through OR, AND, NOT, predicate, additive, multiplicative, unary and
 * primary levels, so AND binds tighter than OR and * tighter than +. The statement's table is kept
 * in the from field so that qualified names can resolve to it. For SELECT that table is read
 * before the select list by moving the token position forward and then back. Each ? is numbered in
 * the order it appears and collected in parameters.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Parses one SQL statement into the statement tree. */
public class SqlParser {
    /** Words that end an expression: they are never taken as a name or an alias unless quoted. */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
            "SELECT", "FROM", "WHERE", "AND", "OR", "NOT", "IN", "IS", "LIKE", "BETWEEN", "ORDER", "GROUP",
            "BY", "HAVING", "LIMIT", "OFFSET", "AS", "ASC", "DESC", "ON", "JOIN",
            "UNION", "VALUES", "SET", "DISTINCT", "INTO", "NULL", "TRUE", "FALSE"));

    /**
     * The one cursor every parse method reads from and moves forward; parseSelect also moves it
     * back for its look-ahead.
     */
    private final TokenStream tokens;
    /**
     * Only passed on to the SelectStatement constructors; the String constructor leaves it null.
     */
    private final ParseContext context;
    /**
     * Each ? gets the list's current size as its index, so indices start at 0 and follow source
     * order, e.g. "a = ? AND b = ?" gives 0 then 1.
     */
    private final ObjectList<ParamRef> parameters = new ObjectList<ParamRef>();
    /** The statement's table, to which qualified column names are tied. */
    private TableRef from;

    public SqlParser(String sql) {
        this(new TokenStream(sql), null);
    }

    public SqlParser(TokenStream tokens, ParseContext context) {
        this.tokens = tokens;
        this.context = context;
    }

    /** The ? placeholders met so far, in order. */
    public ObjectList<ParamRef> getParameters() {
        // Returns the parser's own list, so parameters parsed after this call also appear in it.
        return parameters;
    }

    /** Parses a whole statement, with an optional trailing ';'. */
    public SelectItem parseStatement() {
        // peek does not consume the keyword; each statement method expects its own keyword again.
        Token t = tokens.peek();
        SelectItem s;
        if (t.matches("SELECT"))
            s = parseSelect();
        else if (t.matches("INSERT"))
            s = parseInsert();
        else if (t.matches("UPDATE"))
            s = parseUpdate();
        else if (t.matches("DELETE"))
            s = parseDelete();
        else if (t.matches("GETDELETED"))
            s = parseGetDeleted();
        else if (t.matches("CALL") || t.matches("{"))
            s = parseCall();
        else if (t.matches("EXEC") || t.matches("EXECUTE"))
            s = parseExec();
        else
            throw tokens.error("expected SELECT, INSERT, UPDATE, DELETE, GETDELETED, CALL or EXEC but found " + t.describe());
        // The ';' is optional, but anything after it is an error, so "SELECT 1; SELECT 2" fails
        // and each call parses exactly one statement.
        tokens.accept(";");
        if (!tokens.isEmpty())
            throw tokens.error("expected the end of the statement but found " + tokens.peek().describe());
        return s;
    }

    // ---- statements

    private SelectStatement parseSelect() {
        tokens.expect("SELECT");
        SelectStatement s = new SelectStatement(context);
        // The FROM table is read first, so that t.col in the select list can be tied to it.
        int start = tokens.getPosition();
        // findFrom looks ahead without moving the cursor and returns an absolute token position,
        // so it can be used with setPosition.
        int fromAt = findFrom();
        int after = -1;
        if (fromAt >= 0) {
            // The table and its alias are parsed past FROM. The position after them is kept, and
            // the cursor goes back to the start of the select list.
            tokens.setPosition(fromAt + 1);
            from = parseTableRef(true);
            after = tokens.getPosition();
            tokens.setPosition(start);
        }
        ObjectList<ColumnExpression> columns = new ObjectList<ColumnExpression>();
        do {
            columns.add(parseSelectItem());
        } while (tokens.accept(","));
        s.setColumns(columns);
        if (fromAt >= 0) {
            // The select list must end exactly at the FROM found earlier. For example, "SELECT a b
            // c FROM t" parses a with alias b and stops at c, which is not that FROM, so an error
            // is raised.
            if (tokens.getPosition() != fromAt)
                throw tokens.error("expected FROM but found " + tokens.peek().describe());
            // Resumes after the table reference, skipping tokens that were already parsed.
            tokens.setPosition(after);
            s.setFrom(from);
        }
        parseTail(s);
        return s;
    }

    /** The index of the FROM of the select list, or -1. */
    private int findFrom() {
        // The depth counter skips a FROM inside parentheses. A ';' at depth 0, or the end of
        // input, means there is no FROM (-1). peek(i) is relative to the cursor, so the current
        // position is added to give an absolute index.
        int depth = 0;
        for (int i = 0; ; i++) {
            Token t = tokens.peek(i);
            if (t.isEnd() || (depth == 0 && t.matches(";")))
                return -1;
            if (t.matches("("))
                depth++;
            else if (t.matches(")"))
                depth--;
            else if (depth == 0 && t.matches("FROM"))
                return tokens.getPosition() + i;
        }
    }

    /**
     * The clauses are read in a fixed order: WHERE, ORDER BY, then LIMIT with an optional OFFSET,
     * or OFFSET alone. "OFFSET 5 LIMIT 10" leaves LIMIT unread, and parseStatement then reports
     * it.
     */
    private void parseTail(SelectStatement s) {
        if (tokens.accept("WHERE"))
            s.setWhere(parseCondition());
        if (tokens.accept("ORDER")) {
            tokens.expect("BY");
            ObjectList<SortItem> items = new ObjectList<SortItem>();
            do {
                // An ORDER BY item is read with parseAdditive, so a comparison or AND is not part
                // of an item; a missing direction means Asc.
                FilterNode e = parseAdditive();
                SortDirection d = SortDirection.Asc;
                if (tokens.accept("DESC"))
                    d = SortDirection.Desc;
                else
                    tokens.accept("ASC");
                items.add(new SortItem(e, d));
            } while (tokens.accept(","));
            s.setOrderBy(items);
        }
        if (tokens.accept("LIMIT")) {
            s.setLimit(parseWholeNumber("LIMIT"));
            if (tokens.accept("OFFSET"))
                s.setOffset(parseWholeNumber("OFFSET"));
        } else if (tokens.accept("OFFSET")) {
            s.setOffset(parseWholeNumber("OFFSET"));
        }
    }

    private int parseWholeNumber(String after) {
        Token t = tokens.peek();
        // Only 1 to 9 digits are accepted, so parseInt cannot overflow (999,999,999 is below
        // 2,147,483,647). A negative value such as "-5" starts with a symbol and is rejected.
        if (t.type != Token.NUMBER || !t.text.matches("\\d{1,9}"))
            throw tokens.error("expected a whole number after " + after + " but found " + t.describe());
        tokens.next();
        return Integer.parseInt(t.text);
    }

    private InsertStatement parseInsert() {
        tokens.expect("INSERT");
        tokens.accept("INTO");
        // INTO is optional and the table takes no alias, so "INSERT INTO t x (a)" fails where "("
        // is expected.
        TableRef table = parseTableRef(false);
        from = table;
        tokens.expect("(");
        List<String> names = new ArrayList<String>();
        do {
            names.add(parseColumnName());
        } while (tokens.accept(","));
        tokens.expect(")");
        tokens.expect("VALUES");
        tokens.expect("(");
        List<FilterNode> values = new ArrayList<FilterNode>();
        do {
            values.add(parseAdditive());
        } while (tokens.accept(","));
        // The count check runs before the closing ")", so "(a, b) VALUES (1)" is reported as a
        // mismatch of 1 value against 2 columns.
        if (names.size() != values.size())
            throw tokens.error("the number of values (" + values.size() + ") does not match the number of columns (" + names.size() + ")");
        tokens.expect(")");
        ObjectList<TableColumn> columns = new ObjectList<TableColumn>();
        // Column i gets value i, in the order written.
        for (int i = 0; i < names.size(); i++)
            columns.add(new TableColumn(names.get(i), values.get(i)));
        return new InsertStatement(table, columns);
    }

    private UpdateStatement parseUpdate() {
        tokens.expect("UPDATE");
        // UPDATE allows an alias. Each SET value is a value expression, and with no WHERE the
        // statement gets a null condition.
        TableRef table = parseTableRef(true);
        from = table;
        tokens.expect("SET");
        ObjectList<TableColumn> columns = new ObjectList<TableColumn>();
        do {
            String name = parseColumnName();
            tokens.expect("=");
            columns.add(new TableColumn(name, parseAdditive()));
        } while (tokens.accept(","));
        FilterNode where = tokens.accept("WHERE") ? parseCondition() : null;
        return new UpdateStatement(table, columns, where);
    }

    private DeleteStatement parseDelete() {
        tokens.expect("DELETE");
        // FROM is optional, so both "DELETE t" and "DELETE FROM t" parse.
        tokens.accept("FROM");
        TableRef table = parseTableRef(true);
        from = table;
        FilterNode where = tokens.accept("WHERE") ? parseCondition() : null;
        return new DeleteStatement(table, where);
    }

    private SelectStatement parseGetDeleted() {
        tokens.expect("GETDELETED");
        tokens.expect("FROM");
        // GETDELETED always gets a single * column and then takes the same WHERE, ORDER BY, LIMIT
        // and OFFSET tail as SELECT.
        SelectStatement s = new SelectStatement(context, Operation.GETDELETED);
        from = parseTableRef(true);
        s.setFrom(from);
        ObjectList<ColumnExpression> columns = new ObjectList<ColumnExpression>();
        columns.add(new StarColumn());
        s.setColumns(columns);
        parseTail(s);
        return s;
    }

    /** CALL name(args) or {call name(args)}. */
    private CallStatement parseCall() {
        // The closing "}" is required only when an opening "{" was read. A CALL never has named
        // arguments, so null is passed for them.
        boolean braces = tokens.accept("{");
        tokens.expect("CALL");
        String name = parseProcedureName();
        ObjectList<WhereClause> args = new ObjectList<WhereClause>();
        if (tokens.peek().matches("("))
            parseArgumentList(args);
        if (braces)
            tokens.expect("}");
        return new CallStatement(name, args, null);
    }

    /** EXEC[UTE] name(args), or EXEC name a, @p = v, q = ?. */
    private CallStatement parseExec() {
        // Skips EXEC or EXECUTE, which parseStatement has already matched.
        tokens.next();
        String name = parseProcedureName();
        ObjectList<WhereClause> args = new ObjectList<WhereClause>();
        LinkedHashMap<String, WhereClause> named = new LinkedHashMap<String, WhereClause>();
        // Takes either a parenthesised list, or a bare comma list that runs to the end or to ';'.
        // With neither, there are no arguments.
        if (tokens.peek().matches("(")) {
            parseArgumentList(args);
        } else if (!tokens.isEmpty() && !tokens.peek().matches(";")) {
            do {
                Token t = tokens.peek();
                // A name followed by "=" starts a named argument. A leading "@" is stripped from
                // plain words, so "@p = 1" and "p = 1" give the same key. Keys are compared
                // ignoring case, so "@P = 1, p = 2" fails as given twice. Named and positional
                // arguments may appear in any order.
                if (t.isIdentifier() && tokens.peek(1).matches("=")) {
                    String key = t.type == Token.WORD && t.text.startsWith("@") ? t.text.substring(1) : t.text;
                    for (String k : named.keySet())
                        if (k.equalsIgnoreCase(key))
                            throw tokens.error("the parameter " + key + " is given twice");
                    // Consumes the name and the "=" before reading the value.
                    tokens.next();
                    tokens.next();
                    named.put(key, parseAdditive());
                } else {
                    args.add(parseAdditive());
                }
            } while (tokens.accept(","));
        }
        return new CallStatement(name, args, named);
    }

    private void parseArgumentList(ObjectList<WhereClause> args) {
        tokens.expect("(");
        // An empty "()" gives zero arguments.
        if (tokens.accept(")"))
            return;
        do {
            args.add(parseAdditive());
        } while (tokens.accept(","));
        tokens.expect(")");
    }

    private String parseProcedureName() {
        StringBuilder sb = new StringBuilder(identifier("a procedure name"));
        // Joins dotted parts, e.g. dbo.proc. The loop needs an identifier after each ".", so a
        // trailing "." is left for a later error.
        while (tokens.peek().matches(".") && tokens.peek(1).isIdentifier()) {
            tokens.next();
            sb.append('.').append(tokens.next().text);
        }
        return sb.toString();
    }

    /** A column name of an INSERT or UPDATE list; a qualifier is dropped. */
    private String parseColumnName() {
        String name = identifier("a column name");
        // Only the last part is kept, e.g. "t.a" and "s.t.a" both give "a".
        while (tokens.peek().matches(".") && tokens.peek(1).isIdentifier()) {
            tokens.next();
            name = tokens.next().text;
        }
        return name;
    }

    private String identifier(String what) {
        Token t = tokens.peek();
        if (!t.isIdentifier())
            throw tokens.error("expected " + what + " but found " + t.describe());
        return tokens.next().text;
    }

    // ---- select list and tables

    private ColumnExpression parseSelectItem() {
        if (tokens.accept("*"))
            return new StarColumn();
        // "q.*" yields a star bound to the statement's table when q names that table or its alias,
        // else to a new table named q.
        if (isName(tokens.peek()) && tokens.peek(1).matches(".") && tokens.peek(2).matches("*")) {
            String q = tokens.next().text;
            tokens.next();
            tokens.next();
            return new StarColumn(resolve(Arrays.asList(q)), q);
        }
        int start = tokens.getPosition();
        FilterNode e = parseOr();
        // The expression's source text becomes the column's name when no alias is given, e.g. a
        // computed "a + 1".
        String text = tokens.text(start, tokens.getPosition());
        String alias = parseAlias();
        if (e instanceof ColumnRef) {
            ColumnRef c = (ColumnRef) e;
            // Aliasing builds a new ColumnRef that keeps the same table and qualifier.
            return alias == null ? c : new ColumnRef(c.getTable(), c.getQualifier(), c.getName(), alias);
        }
        if (e instanceof FunctionCall) {
            FunctionCall f = (FunctionCall) e;
            if (alias == null)
                return f;
            // A CountColumn stays a CountColumn when aliased, which project and countResult rely
            // on.
            return f instanceof CountColumn ? new CountColumn(f.getName(), alias, f.getParameters())
                    : new FunctionCall(f.getName(), alias, f.getParameters());
        }
        // ListCondition is excluded by an explicit check. An = or <> between two columns becomes
        // an OtherColumn whose flag is true for =.
        if (e instanceof ComparisonCondition && !(e instanceof ListCondition)) {
            ComparisonCondition c = (ComparisonCondition) e;
            Operator op = c.getOperator();
            if ((op == Operator.EQUAL || op == Operator.NOT_EQUAL)
                    && c.getLeft() instanceof ColumnExpression && c.getRight() instanceof ColumnExpression) {
                Column l = (ColumnExpression) c.getLeft(), r = (ColumnExpression) c.getRight();
                return alias != null ? new OtherColumn(alias, alias, l, r, op == Operator.EQUAL)
                        : new OtherColumn(text, l, r, op == Operator.EQUAL);
            }
        }
        // Any other expression, e.g. a literal or arithmetic, becomes a TableColumn named by its
        // alias or its source text.
        return alias != null ? new TableColumn(alias, alias, e) : new TableColumn(text, e);
    }

    /** [AS] alias, or null. */
    private String parseAlias() {
        // After AS, a string literal may also serve, e.g. AS 'Total'. Without AS only a
        // non-reserved name counts, so "a FROM" never takes FROM as an alias.
        if (tokens.accept("AS")) {
            Token t = tokens.peek();
            if (!t.isIdentifier() && t.type != Token.STRING)
                throw tokens.error("expected an alias after AS but found " + t.describe());
            return tokens.next().text;
        }
        return isName(tokens.peek()) ? tokens.next().text : null;
    }

    private TableRef parseTableRef(boolean withAlias) {
        Token t = tokens.peek();
        if (!isName(t))
            throw tokens.error("expected a table name but found " + t.describe());
        List<String> parts = new ArrayList<String>();
        parts.add(tokens.next().text);
        while (tokens.peek().matches(".") && tokens.peek(1).isIdentifier()) {
            tokens.next();
            parts.add(tokens.next().text);
        }
        // At most three parts are allowed; table() assigns them from the right.
        if (parts.size() > 3)
            throw tokens.error("the table name " + String.join(".", parts) + " has too many parts");
        String alias = withAlias ? parseAlias() : null;
        return table(parts, alias);
    }

    private static TableRef table(List<String> parts, String alias) {
        int n = parts.size();
        // Parts are counted from the right: [a,b,c] gives (a,b,c), [b,c] gives (null,b,c), and [c]
        // gives (null,null,c).
        return new TableRef(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1), alias);
    }

    /** The table a qualifier names: the statement's table when it is its name or alias. */
    private TableRef resolve(List<String> qualifier) {
        String q = String.join(".", qualifier);
        // Returns the statement's own TableRef when the qualifier is its name or alias, so columns
        // tie to that table. Otherwise a new TableRef without an alias is built.
        if (from != null && from.isNamed(q))
            return from;
        return table(qualifier, null);
    }

    private static boolean isName(Token t) {
        // A quoted token is always a name, even a reserved word. Plain words are upper-cased with
        // Locale.ROOT, so the reserved-word check does not depend on the default locale.
        return t.type == Token.QUOTED || (t.type == Token.WORD && !RESERVED.contains(t.text.toUpperCase(Locale.ROOT)));
    }

    // ---- conditions

    /** A condition: OR, AND, NOT, comparisons; a lone value becomes a BasicCondition. */
    public FilterNode parseCondition() {
        // A bare value such as "WHERE active" becomes a BasicCondition around the column.
        return cond(parseOr());
    }

    private static FilterNode cond(FilterNode n) {
        // Nodes that are already conditions are returned unchanged, so they are never wrapped
        // twice.
        if (n instanceof ComparisonCondition || n instanceof CompoundCondition || n instanceof NotCondition
                || n instanceof NestedCondition || n instanceof BasicCondition)
            return n;
        return new BasicCondition(n);
    }

    private FilterNode parseOr() {
        FilterNode left = parseAnd();
        while (tokens.accept("OR"))
            left = new CompoundCondition(cond(left), LogicalOperator.Or, cond(parseAnd()));
        return left;
    }

    private FilterNode parseAnd() {
        FilterNode left = parseNot();
        while (tokens.accept("AND"))
            left = new CompoundCondition(cond(left), LogicalOperator.And, cond(parseNot()));
        return left;
    }

    private FilterNode parseNot() {
        if (tokens.accept("NOT"))
            return new NotCondition(cond(parseNot()));
        return parsePredicate();
    }

    private FilterNode parsePredicate() {
        FilterNode left = parseAdditive();
        Token t = tokens.peek();
        Operator op = comparison(t);
        // Only one comparison is taken. In "a = b = c" the second "= c" is left unread and is
        // reported later as an unexpected token.
        if (op != null) {
            tokens.next();
            return new ComparisonCondition(left, op, parseAdditive());
        }
        if (tokens.accept("IS")) {
            boolean not = tokens.accept("NOT");
            tokens.expect("NULL");
            // IS [NOT] NULL compares against a ParamRef that holds a null value.
            return new ComparisonCondition(left, not ? Operator.IS_NOT : Operator.IS, new ParamRef(ValueHolder.nullValue()));
        }
        boolean not = false;
        // NOT is consumed here only before LIKE, IN or BETWEEN; any other NOT is left for the
        // caller.
        if (t.matches("NOT") && (tokens.peek(1).matches("LIKE") || tokens.peek(1).matches("IN") || tokens.peek(1).matches("BETWEEN"))) {
            tokens.next();
            not = true;
        }
        if (tokens.accept("LIKE"))
            return new ComparisonCondition(left, not ? Operator.NOT_LIKE : Operator.LIKE, parseAdditive());
        if (tokens.accept("IN")) {
            tokens.expect("(");
            ObjectList<WhereClause> values = new ObjectList<WhereClause>();
            do {
                values.add(parseAdditive());
            } while (tokens.accept(","));
            tokens.expect(")");
            return new ListCondition(left, not, new ValueList(values));
        }
        // BETWEEN is expanded into comparisons: "x BETWEEN 1 AND 5" gives x >= 1 AND x <= 5, and
        // NOT BETWEEN gives x < 1 OR x > 5. The bounds are read with parseAdditive, so their AND
        // is not taken as a logical AND.
        if (tokens.accept("BETWEEN")) {
            FilterNode low = parseAdditive();
            tokens.expect("AND");
            FilterNode high = parseAdditive();
            if (not)
                return new CompoundCondition(new ComparisonCondition(left, Operator.SMALLER, low), LogicalOperator.Or,
                        new ComparisonCondition(left, Operator.BIGGER, high));
            return new CompoundCondition(new ComparisonCondition(left, Operator.BIGGER_EQUAL, low), LogicalOperator.And,
                    new ComparisonCondition(left, Operator.SMALLER_EQUAL, high));
        }
        return left;
    }

    private static Operator comparison(Token t) {
        // Only symbol tokens are comparisons; "<>" and "!=" both map to NOT_EQUAL.
        if (t.type != Token.SYMBOL)
            return null;
        switch (t.text) {
        case "=": return Operator.EQUAL;
        case "<>":
        case "!=": return Operator.NOT_EQUAL;
        case "<": return Operator.SMALLER;
        case "<=": return Operator.SMALLER_EQUAL;
        case ">": return Operator.BIGGER;
        case ">=": return Operator.BIGGER_EQUAL;
        default: return null;
        }
    }

    // ---- values

    /** A value expression: + - || * / % & over operands. */
    public FilterNode parseAdditive() {
        FilterNode left = parseMultiplicative();
        while (true) {
            Token t = tokens.peek();
            // "+", "-" and "||" share one level and group from the left, e.g. "a - b + c" gives (a
            // - b) + c.
            ArithmeticOperator op = t.matches("+") ? ArithmeticOperator.PLUS : t.matches("-") ? ArithmeticOperator.MINUS
                    : t.matches("||") ? ArithmeticOperator.CONCAT : null;
            if (op == null)
                return left;
            tokens.next();
            left = new BinaryExpression(left, op, parseMultiplicative());
        }
    }

    private FilterNode parseMultiplicative() {
        FilterNode left = parseUnary();
        while (true) {
            Token t = tokens.peek();
            // "*", "/", "%" and "&" share a level above "+", so "a + b & c" gives a + (b & c).
            ArithmeticOperator op = t.matches("*") ? ArithmeticOperator.MULTIPLY : t.matches("/") ? ArithmeticOperator.DIVIDE
                    : t.matches("%") ? ArithmeticOperator.MODULUS : t.matches("&") ? ArithmeticOperator.BitwiseAND : null;
            if (op == null)
                return left;
            tokens.next();
            left = new BinaryExpression(left, op, parseUnary());
        }
    }

    private FilterNode parseUnary() {
        if (tokens.accept("-")) {
            // A minus before a number is folded into the literal, so "-5" becomes NUMBER "-5".
            // Otherwise "-x" becomes 0 - x. A unary "+" is simply dropped.
            if (tokens.peek().type == Token.NUMBER)
                return new ParamRef(ValueType.NUMBER, "-" + tokens.next().text);
            return new BinaryExpression(new ParamRef(ValueType.NUMBER, "0"), ArithmeticOperator.MINUS, parseUnary());
        }
        if (tokens.accept("+"))
            return parseUnary();
        return parsePrimary();
    }

    private FilterNode parsePrimary() {
        Token t = tokens.peek();
        switch (t.type) {
        case Token.STRING:
            tokens.next();
            return new ParamRef(ValueType.STRING, t.text);
        case Token.NUMBER:
            tokens.next();
            return new ParamRef(ValueType.NUMBER, t.text);
        case Token.QUOTED:
            return parseName();
        case Token.WORD:
            // NULL, TRUE and FALSE are reserved, so they are matched here before the isName check.
            if (t.matches("NULL")) {
                tokens.next();
                return new ParamRef(ValueHolder.nullValue());
            }
            if (t.matches("TRUE") || t.matches("FALSE")) {
                tokens.next();
                return new ParamRef(ValueType.BOOLEAN, t.text);
            }
            if (isName(t))
                return parseName();
            break;
        case Token.SYMBOL:
            if (t.matches("?")) {
                tokens.next();
                ParamRef p = new ParamRef(parameters.size());
                parameters.add(p);
                return p;
            }
            if (t.matches("(")) {
                tokens.next();
                // Parentheses start again at parseOr, so a full condition may be nested inside an
                // expression.
                FilterNode e = parseOr();
                tokens.expect(")");
                return e;
            }
            if (t.matches("{"))
                return parseEscape();
            break;
        default:
            break;
        }
        // Reserved words and stray symbols end up here, e.g. "SELECT FROM t" fails with expected
        // an expression but found FROM.
        throw tokens.error("expected an expression but found " + t.describe());
    }

    /** A column, t.column, or a function call name(args). */
    private FilterNode parseName() {
        List<String> parts = new ArrayList<String>();
        parts.add(tokens.next().text);
        while (tokens.peek().matches(".") && tokens.peek(1).isIdentifier()) {
            tokens.next();
            parts.add(tokens.next().text);
        }
        // A "(" after the dotted parts makes the whole dotted name a function name. Otherwise all
        // parts but the last form the column's qualifier.
        if (tokens.peek().matches("("))
            return parseFunction(String.join(".", parts));
        String name = parts.get(parts.size() - 1);
        if (parts.size() == 1)
            return new ColumnRef(null, null, name, null);
        List<String> qualifier = parts.subList(0, parts.size() - 1);
        return new ColumnRef(resolve(qualifier), String.join(".", qualifier), name, null);
    }

    private FilterNode parseFunction(String name) {
        tokens.expect("(");
        // COUNT is matched ignoring case. "*" is allowed only as its argument, and exactly one
        // argument is required, so COUNT() and COUNT(a, b) fail. Other functions may take zero
        // arguments.
        boolean count = name.equalsIgnoreCase("COUNT");
        ObjectList<WhereClause> args = new ObjectList<WhereClause>();
        if (!tokens.peek().matches(")")) {
            do {
                if (count && tokens.peek().matches("*")) {
                    tokens.next();
                    args.add(new StarColumn());
                } else {
                    args.add(parseOr());
                }
            } while (tokens.accept(","));
        }
        if (count && args.size() != 1)
            throw tokens.error("COUNT takes one argument, * or a column");
        tokens.expect(")");
        return count ? new CountColumn(name, args) : new FunctionCall(name, args);
    }

    /** JDBC escapes: {d 'yyyy-mm-dd'}, {ts 'yyyy-mm-dd hh:mm:ss'}, {fn name(args)}. */
    private FilterNode parseEscape() {
        tokens.expect("{");
        Token t = tokens.peek();
        FilterNode e;
        // Both d and ts give a DATE ParamRef that holds the string text as written.
        if (t.matches("d") || t.matches("ts")) {
            tokens.next();
            Token s = tokens.peek();
            if (s.type != Token.STRING)
                throw tokens.error("expected a date string but found " + s.describe());
            tokens.next();
            e = new ParamRef(ValueType.DATE, s.text);
        } else if (t.matches("fn")) {
            tokens.next();
            // fn must be followed by a name and "(", and parseName then reads the call; the escape
            // needs its closing "}".
            if (!isName(tokens.peek()) || !tokens.peek(1).matches("("))
                throw tokens.error("expected a function call but found " + tokens.peek().describe());
            e = parseName();
        } else {
            throw tokens.error("expected d, ts or fn after { but found " + t.describe());
        }
        tokens.expect("}");
        return e;
    }
}
