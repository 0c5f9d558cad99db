package SellaRex;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a JSON request body: an object (ROOT, OBJECT) holding members, or a member (PARAM,
 * VALUE) with a name and a value written as a string, a number or a boolean.
 */
public class QueryParam {
    public static final int TYPE_RAW = 0, TYPE_STRING = 1, TYPE_INT = 2, TYPE_DOUBLE = 3, TYPE_CURRENCY = 4, TYPE_BOOLEAN = 5;
    public static final int DEFAULT_TYPE = TYPE_STRING;

    private final QueryParamKind kind;
    private final String name;
    private final String value;
    private final int dataType;
    private final List<QueryParam> children = new ArrayList<QueryParam>();

    public QueryParam(QueryParamKind kind) {
        this(kind, null, null, DEFAULT_TYPE);
    }

    public QueryParam(QueryParamKind kind, String name) {
        this(kind, name, null, DEFAULT_TYPE);
    }

    public QueryParam(QueryParamKind kind, String name, String value, QueryParamKind valueKind) {
        this(kind, name, value, valueKind == QueryParamKind.NUMBER ? TYPE_INT : valueKind == QueryParamKind.BOOLEAN ? TYPE_BOOLEAN : TYPE_STRING);
    }

    public QueryParam(QueryParamKind kind, String name, String value, int dataType) {
        this.kind = kind;
        this.name = name;
        this.value = value;
        this.dataType = dataType;
    }

    public String getName() {
        return name;
    }

    public void add(QueryParam child) {
        children.add(child);
    }

    public void addChild(QueryParam child) {
        children.add(child);
    }

    public QueryParam getChild(int i) {
        return children.get(i);
    }

    public List<QueryParam> getChildren() {
        return children;
    }

    /** Writes this node as JSON; a member is written with its name when named is set. */
    public void write(String indent, StringBuilder sb, boolean named) {
        if (named && name != null) {
            JsonNode.quote(sb, name);
            sb.append(':');
        }
        if (kind == QueryParamKind.ROOT || kind == QueryParamKind.OBJECT) {
            sb.append('{');
            for (int i = 0; i < children.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                children.get(i).write(indent, sb, true);
            }
            sb.append('}');
        } else if (value == null) {
            sb.append("null");
        } else if (dataType == TYPE_STRING) {
            JsonNode.quote(sb, value);
        } else if (dataType == TYPE_BOOLEAN) {
            sb.append(StringUtils.toBoolean(value, false));
        } else {
            sb.append(value);
        }
    }
}
