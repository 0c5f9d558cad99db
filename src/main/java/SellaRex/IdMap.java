package SellaRex;

/** The id changes of a batch, pending or backed up. */
class IdMap {
}
