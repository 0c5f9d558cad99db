package SellaRex;

/** The entries of a batch. */
class EntryList {
}
