package SellaRex;

/**
 * A file resource looked up by key and loaded on demand.
 */
class FileReference implements FileResource
{
    private FileResource delegate;
    private String key;
    private String fileName;
    private String schemaName;
    
    public FileReference(final String fileName, final String schemaName) throws QueryException {
        this.delegate = null;
        this.fileName = fileName;
        this.schemaName = schemaName;
        this.key = FileNames.getBaseName(fileName) + "." + FileNames.getExtension(fileName);
    }
    
    public boolean isLoaded() {
        return this.delegate != null;
    }
    
    public void load(final FileContext parameters) throws QueryException {
        this.delegate = parameters.getFile(this.key);
        resolveLocation(parameters, this.delegate, this.schemaName, this.fileName);
    }
    
    @Override
    public FileInfo getInfo() {
        return this.delegate.getInfo();
    }
    
    @Override
    public void write(final FileContext parameters) throws QueryException {
        this.delegate.write(parameters);
    }
    
    // Stores the resolved path and its directory on the file; failures keep the given values.
    public static void resolveLocation(FileContext parameters,
			FileResource file, String schemaName, String fileName) {
        try {
			fileName = PathUtils.normalize(PathUtils.resolve(parameters, schemaName, fileName));

            final int pos = fileName.lastIndexOf(47);

            if (pos > 0) {
                schemaName = fileName.substring(0, pos);
            }
            else {
                schemaName = "";
            }
        }
        catch (Exception ex) {}
        file.getInfo().setDirectory(schemaName);
        file.getInfo().setPath(fileName);
    }
}
