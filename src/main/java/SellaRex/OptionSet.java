package SellaRex;

/** The options of a batch. */
class OptionSet {
}
