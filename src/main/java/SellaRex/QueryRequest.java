package SellaRex;

/** A request made from a statement; rootPath is where its rows lie in the response. */
public abstract class QueryRequest {
    public String rootPath;
}
