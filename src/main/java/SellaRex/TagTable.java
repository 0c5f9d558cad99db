package SellaRex;

/** The tags of a batch. */
class TagTable {
}
