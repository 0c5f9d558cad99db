package SellaRex;

/** Base class of items. */
class BaseItem {
}
