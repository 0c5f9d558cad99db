package SellaRex;

/** The owner, group, permissions and location of a file. */
interface FileInfo {

    String getOwner();

    String getGroup();

    String getFilePermissions();

    String getDirectoryPermissions();

    void setDirectory(String directory);

    void setPath(String path);
}
