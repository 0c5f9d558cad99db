package SellaRex;

/** Names of the fields of a raw response record. */
public class ResponseField {
    public static final String CONTENT = "content";
}
