package SellaRex;

/** Base class of properties; properties can be cloned. */
public class BaseProperty implements Cloneable {
}
