package SellaRex;

/** The files a FileReference is looked up in, by key. */
interface FileContext {

    FileResource getFile(String key);
}
