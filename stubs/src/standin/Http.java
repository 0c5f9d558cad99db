// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** Plain HTTP request and response values exchanged inside the TLS tunnel. */
final class Http {
    private Http() {
    }

    static final class Request {
        final String method;
        final String path;      // raw path, without the query string
        final String host;      // Host header (or the CONNECT host)
        final Map<String, String> headers; // lower-case names
        final Map<String, String> params;  // decoded query parameters
        final byte[] body;

        Request(String method, String path, String host, Map<String, String> headers,
                Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.headers = headers;
            this.params = params;
            this.body = body;
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String param(String name) {
            return params.get(name);
        }

        /**
         * The body is always decoded as UTF-8, even when the request's Content-Type names another
         * charset, which HTTP allows a request to do.
         */
        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Host name without port, lower case. */
        String hostName() {
            String h = host.toLowerCase(Locale.ROOT);
            int colon = h.lastIndexOf(':');
            return colon > 0 ? h.substring(0, colon) : h;
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, Object value) {
            try {
                return new Response(status, "application/json;charset=UTF-8", Store.JSON.writeValueAsBytes(value));
            } catch (JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }

        static Response html(int status, String html) {
            return new Response(status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Parses {@code a=1&b=2} (URL-encoded) into the map; later keys overwrite earlier ones. */
    static Map<String, String> parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return into;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return into;
    }

    /** Percent-decodes one path segment ('+' stays '+'). */
    static String decodePath(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String reason(int status) {
        switch (status) {
            case 100: return "Continue";
            case 200: return "OK";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            // Any code not listed gets "Status " plus the number, and every code from 500 up gets
            // "Internal Server Error", so codes such as 201, 204 or 503 do not get the reason
            // phrases HTTP defines for them.
            default: return status >= 500 ? "Internal Server Error" : "Status " + status;
        }
    }
}
