package SellaRex;

import java.io.File;
import java.nio.file.Paths;

/** Path helpers. */
class PathUtils {

    /** The path with '/' separators and without "." and ".." steps. */
    public static String normalize(String path) {
        return Paths.get(path.replace('\\', '/')).normalize().toString().replace('\\', '/');
    }

    /** The file name itself when it is absolute, else the file name under the directory; the context is not read. */
    public static String resolve(FileContext context, String directory, String fileName) {
        return new File(fileName).isAbsolute() ? fileName : combine(directory, fileName);
    }

    /** The child path under the parent path; an empty parent gives the child, an empty child the parent. */
    public static String combine(String parent, String child) {
        return parent.length() == 0 ? child : new File(parent, child).getPath();
    }
}
