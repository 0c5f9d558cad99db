/*
 * Splits a URL into its base and an ordered list of query name/value pairs, decoding each value
 * once when parsing and encoding it again in toString unless setEncode(false) was called.
 * Duplicate names are kept; setParam removes every pair of that name before appending, so the
 * parameter moves to the end.
 */
package SellaRex;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A URL whose query parameters can be added, replaced and removed. */
public class UrlBuilder {
    private final String base;
    private final List<String[]> params = new ArrayList<String[]>();
    private boolean encode = true;

    public UrlBuilder(String url) {
        int q = url.indexOf('?');
        base = q < 0 ? url : url.substring(0, q);
        if (q >= 0) {
            for (String pair : url.substring(q + 1).split("&")) {
                // Empty pieces from "&&" or a trailing "&" are skipped.
                if (pair.length() > 0) {
                    String[] nv = StringUtils.splitFirst(pair, "=");
                    params.add(new String[] { nv[0], URLDecoder.decode(nv[1], StandardCharsets.UTF_8) });
                }
            }
        }
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public void addParam(String name, String value) {
        params.add(new String[] { name, value });
    }

    public void setParam(String name, String value) {
        removeParam(name);
        addParam(name, value);
    }

    public void removeParam(String name) {
        params.removeIf(p -> p[0].equals(name));
    }

    public boolean hasParam(String name) {
        return params.stream().anyMatch(p -> p[0].equals(name));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(base);
        for (int i = 0; i < params.size(); i++) {
            // The first pair gets '?' and the rest '&'; names are written as stored, and only
            // values go through encoding.
            sb.append(i == 0 ? '?' : '&').append(params.get(i)[0]).append('=');
            sb.append(encode ? StringUtils.encode(params.get(i)[1]) : params.get(i)[1]);
        }
        return sb.toString();
    }
}
