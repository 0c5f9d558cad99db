/*
 * Builds an HttpURLConnection from the attribute set, writes an optional body and turns the answer
 * into a list of records. A redirect, a raw-response request or a blank body end early with one or
 * no records; any other successful body goes to a JsonRecordParser set up with the repeat paths
 * and the extra columns. Statuses of 400 and above, and I/O failures, are raised as DATA_SOURCE
 * QueryExceptions.
 */
package SellaRex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Sends one HTTP request described by a set of attributes and reads the JSON response as records.
 * Attributes: url, requesttype (get, post, put, delete), postdata, contenttype, token (sent as the
 * BhRestToken header; else the stored oauthaccesstoken is sent), repeatelementxpath (several with
 * repeatelementxpath#), subrepeatelement, rawresponse, timeout (seconds), errormessagepaths, and
 * encodingsensitiveattributes (URL-encode the values of the sensitiveurlparams in the url).
 * A redirect answers one record holding its Location.
 */
public class RestCommand {
    /**
     * Tried left to right when errormessagepaths is empty; the first path holding a scalar
     * supplies the message.
     */
    static final String DEFAULT_ERROR_PATHS = "/json/errorMessage,/json/message,/json/error_description,/json/messages/detailMessage,/json/error";

    private final ResultOptions results;
    private final AttributeSet properties;
    private final Hashtable<String, String> columns;

    public RestCommand(ConnectorContext context, ResultOptions results, AttributeSet properties, Hashtable<String, String> columns) {
        this.results = results;
        this.properties = properties;
        this.columns = columns;
    }

    public List execute() throws QueryException {
        String url = properties.get("url");
        if (StringUtils.toBoolean(properties.get("encodingsensitiveattributes"), false)) {
            // Encoding happens before the URL is opened, so only the values of the listed
            // parameters change.
            url = encodeSensitiveParams(url, StringUtils.split(properties.get("sensitiveurlparams"), true, ","));
        }
        String method = StringUtils.defaultIfEmpty(properties.get("requesttype"), "get").toUpperCase();
        String body;
        int status;
        HttpURLConnection http = null;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            // Seconds to milliseconds, default 60 (60000 ms), applied to the connect and the read
            // each.
            int timeout = StringUtils.toInt(properties.get("timeout"), 60) * 1000;
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            // Redirects are not followed, so a 3xx can be answered with its Location.
            http.setInstanceFollowRedirects(false);
            http.setRequestMethod(method);
            http.setRequestProperty("Accept", "application/json");
            // An explicit token attribute is preferred to the stored OAuth access token.
            String token = StringUtils.coalesce(properties.get("token"), properties.get("oauthaccesstoken"));
            if (!StringUtils.isNullOrEmpty(token)) {
                http.setRequestProperty("BhRestToken", token);
            }
            String postData = properties.get("postdata");
            // A non-null postdata is written as a UTF-8 body; Content-Type defaults to
            // application/json.
            if (postData != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", StringUtils.defaultIfEmpty(properties.get("contenttype"), "application/json"));
                try (OutputStream out = http.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            status = http.getResponseCode();
            // A 3xx answers one record whose location field holds the Location header; no body is
            // read.
            if (status >= 300 && status < 400) {
                DataRecord redirect = new DataRecord();
                redirect.set("location", http.getHeaderField("Location"));
                List<AttributeSet> list = new ArrayList<AttributeSet>();
                list.add(redirect);
                return list;
            }
            // Statuses of 400 and above are read from the error stream, since getInputStream
            // throws for them.
            body = read(status >= 400 ? http.getErrorStream() : http.getInputStream());
        } catch (IOException e) {
            // The query string is cut from the URL shown in the message.
            throw new QueryException("The request to " + stripQuery(url) + " failed: " + e.getMessage(), 0, ErrorCategory.DATA_SOURCE, e);
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
        if (status >= 400) {
            // The HTTP status becomes the exception's code and the message comes from
            // errorMessage.
            throw new QueryException(errorMessage(body, status), status, ErrorCategory.DATA_SOURCE, null);
        }
        List<AttributeSet> list = new ArrayList<AttributeSet>();
        // Raw mode skips JSON parsing: one record holds the whole body under content, which
        // RestQueryHandler parses itself.
        if (StringUtils.toBoolean(properties.get("rawresponse"), false)) {
            DataRecord raw = new DataRecord();
            raw.set(ResponseField.CONTENT, body);
            list.add(raw);
            return list;
        }
        // A blank successful body yields an empty list rather than a parse.
        if (body.trim().length() == 0) {
            return list;
        }
        JsonRecordParser parser = new JsonRecordParser(null);
        // With results disabled the whole document, "/", is the only repeat element.
        parser.configure(columns, results.isEnabled() ? repeatPaths() : "/", true);
        parser.parse(body);
        list.addAll(parser.getRecords());
        return list;
    }

    /**
     * Numbered repeatelementxpath# values replace the single repeatelementxpath, subrepeatelement
     * is appended, and all are joined with ';': "/json/data" and "items" give "/json/data;items".
     */
    private String repeatPaths() {
        List<String> paths = new ArrayList<String>(properties.getAll("repeatelementxpath#"));
        if (paths.isEmpty()) {
            paths.add(StringUtils.defaultIfEmpty(properties.get("repeatelementxpath"), "/"));
        }
        if (!StringUtils.isNullOrEmpty(properties.get("subrepeatelement"))) {
            paths.add(properties.get("subrepeatelement"));
        }
        return String.join(";", paths);
    }

    /**
     * Takes the first scalar found at the comma-separated paths; a body that is not JSON or has
     * none of them is used as text, and an empty body with status 503 gives "The server answered
     * HTTP 503."
     */
    private String errorMessage(String body, int status) {
        String paths = StringUtils.defaultIfEmpty(properties.get("errormessagepaths"), DEFAULT_ERROR_PATHS);
        try {
            JsonNode root = new JsonReader().parse("json", body);
            for (String path : StringUtils.split(paths, true, ",")) {
                List<JsonNode> found = new ArrayList<JsonNode>();
                JsonReader.select(root, path, found);
                if (!found.isEmpty() && !found.get(0).isContainer()) {
                    return found.get(0).value;
                }
            }
        } catch (QueryException e) {
            // not JSON: the text itself is the message
        }
        return StringUtils.defaultIfEmpty(body.trim(), "The server answered HTTP " + status + ".");
    }

    private static String encodeSensitiveParams(String url, String[] names) {
        // Without a query string or names the URL is unchanged; otherwise each pair is rebuilt in
        // order and only values of listed names are encoded, so "p?k=a b&m=c" with names {"k"}
        // changes k's value and keeps m=c as is.
        int q = url.indexOf('?');
        if (q < 0 || names == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        String[] params = url.substring(q + 1).split("&");
        for (int i = 0; i < params.length; i++) {
            String[] pair = StringUtils.splitFirst(params[i], "=");
            sb.append(i > 0 ? "&" : "").append(pair[0]).append('=');
            sb.append(StringUtils.arrayContains(names, pair[0], true) ? StringUtils.encode(pair[1]) : pair[1]);
        }
        return sb.toString();
    }

    static String stripQuery(String url) {
        // A null URL stays null; "p?x=1" becomes "p".
        int q = url == null ? -1 : url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream may give null, which reads as an empty body; otherwise the stream is read
        // whole, closed and decoded as UTF-8.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
