package SellaRex;

import java.util.Hashtable;

/** One request of a metadata handler: its URL, method, repeat path and extra columns by absolute path. */
public class RequestSpec {
    String url;
    String repeatXPath;
    String requestType;
    final Hashtable<String, String> columns = new Hashtable<String, String>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRepeatXPath(String repeatXPath) {
        this.repeatXPath = repeatXPath;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void addColumn(String name, String path) {
        columns.put(name, path);
    }
}
