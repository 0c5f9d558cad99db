package SellaRex;

/** Base class of the entries of an archive. */
public class ArchiveEntry {
    protected static final byte[] EMPTY_BYTES = EmptyBytes.EMPTY;
}
