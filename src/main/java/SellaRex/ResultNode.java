package SellaRex;

/** A node of a result that is passed to a ResultCallback. */
interface ResultNode {
}
