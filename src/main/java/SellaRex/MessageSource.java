package SellaRex;

/** Turns a message pattern and its arguments into the text shown to the user. */
public interface MessageSource {

    String format(String pattern, Object[] args);
}
