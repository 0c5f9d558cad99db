/*
 * Refers to a file through a key made from its base name and extension, and fetches the actual
 * resource from a FileContext when load is called, then records the resolved path and directory on
 * it. getInfo and write forward to the fetched resource, so load must run before either.
 */
package SellaRex;

/**
 * A file resource looked up by key and loaded on demand.
 */
class FileReference implements FileResource
{
    private FileResource delegate;
    private String key;
    private String fileName;
    private String directory;
    
    public FileReference(final String fileName, final String directory) throws QueryException {
        this.delegate = null;
        this.fileName = fileName;
        this.directory = directory;
        this.key = FileNames.getBaseName(fileName) + "." + FileNames.getExtension(fileName);
    }
    
    public boolean isLoaded() {
        return this.delegate != null;
    }
    
    public void load(final FileContext context) throws QueryException {
        this.delegate = context.getFile(this.key);
        // The fetched resource gets the resolved location, not the key.
        resolveLocation(context, this.delegate, this.directory, this.fileName);
    }
    
    @Override
    public FileInfo getInfo() {
        return this.delegate.getInfo();
    }
    
    @Override
    public void write(final FileContext context) throws QueryException {
        this.delegate.write(context);
    }
    
    // Stores the resolved path and its directory on the file; failures keep the given values.
    public static void resolveLocation(FileContext context,
			FileResource file, String directory, String fileName) {
        try {
			fileName = PathUtils.normalize(PathUtils.resolve(context, directory, fileName));

            // A resolved "data/in/a.csv" gives the directory "data/in"; a slash at position 0, or
            // no slash, gives "".
            final int pos = fileName.lastIndexOf('/');

            if (pos > 0) {
                directory = fileName.substring(0, pos);
            }
            else {
                directory = "";
            }
        }
        catch (Exception ex) {}
        file.getInfo().setDirectory(directory);
        file.getInfo().setPath(fileName);
    }
}
