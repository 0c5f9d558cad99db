package core;

/** An element of an ItemList. */
interface OutputSink {
}
