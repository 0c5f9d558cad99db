package SellaRex;

/** An element of an ItemList. */
interface Item {
}
