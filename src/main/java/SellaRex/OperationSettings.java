/*
 * Holds the settings of one outside request in package-private fields that code in the package
 * reads directly. format starts as JSON, and the other values stay unset until their setter runs.
 */
package SellaRex;

/** A request a handler sends outside its statement: URL, repeat path, method and parameters. */
public class OperationSettings {
    String url;
    String path;
    String method;
    DataRecord parameters;
    ResponseFormat format = ResponseFormat.JSON;
    boolean returnRaw;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParameters(DataRecord parameters) {
        this.parameters = parameters;
    }

    public void setFormat(ResponseFormat format) {
        this.format = format;
    }

    public void setReturnRaw(boolean returnRaw) {
        this.returnRaw = returnRaw;
    }
}
