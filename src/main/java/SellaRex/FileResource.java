package SellaRex;

/** A file that can be written to a context. */
interface FileResource {

    FileInfo getInfo();

    void write(FileContext context) throws QueryException;
}
