package SellaRex;

/** The kinds of the nodes of a request body: objects (ROOT, OBJECT), members (PARAM, VALUE) and value types. */
public enum QueryParamKind {
    ROOT, OBJECT, PARAM, VALUE, STRING, NUMBER, BOOLEAN
}
