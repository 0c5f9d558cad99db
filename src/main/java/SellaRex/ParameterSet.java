package SellaRex;

/** Named values given to a request. */
public class ParameterSet extends AttributeSet {
}
