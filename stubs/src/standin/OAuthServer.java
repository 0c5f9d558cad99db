// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** The OAuth server (hosts auth*.bullhornstaffing.com): /oauth/authorize and /oauth/token. */
final class OAuthServer {
    static final int ACCESS_TOKEN_SECONDS = 600;

    private final Store store;
    /**
     * An authorization code stays valid until its one use; nothing here ever expires it. RFC 6749
     * says authorization codes must expire shortly after they are issued.
     */
    private final Map<String, String> codes = new HashMap<>();         // code -> client_id (single use)
    private final Map<String, Long> accessTokens = new HashMap<>();    // token -> expiry (epoch ms)
    private final Map<String, String> refreshTokens = new HashMap<>(); // token -> client_id

    OAuthServer(Store store) {
        this.store = store;
    }

    synchronized boolean accessTokenValid(String token) {
        Long expiry = accessTokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    synchronized Http.Response handle(Http.Request req) {
        Map<String, String> p = new HashMap<>(req.params);
        String contentType = req.header("Content-Type");
        if (contentType != null && contentType.toLowerCase().contains("application/x-www-form-urlencoded")) {
            Http.parseForm(req.bodyText(), p);
        }
        switch (req.path) {
            case "/oauth/authorize":
                return authorize(p);
            case "/oauth/token":
                return token(p);
            default:
                return error(404, "not_found", "Unknown path " + req.path + ".");
        }
    }

    private static Http.Response error(int status, String error, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("error_description", description);
        return Http.Response.json(status, m);
    }

    private Http.Response authorize(Map<String, String> p) {
        JsonNode client = store.clients.get(p.getOrDefault("client_id", ""));
        if (client == null) {
            return error(400, "invalid_client", "Invalid client id.");
        }
        String redirect = p.get("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            redirect = client.path("redirectUri").asText();
        }
        if (!"Login".equals(p.get("action"))) {
            return Http.Response.html(200, loginPage(p));
        }
        String password = store.users.get(p.getOrDefault("username", ""));
        if (password == null || !password.equals(p.get("password"))) {
            return error(401, "invalid_grant", "Invalid username or password.");
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, client.path("clientId").asText());
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + Http.encode(code);
        if (p.get("state") != null) {
            location += "&state=" + Http.encode(p.get("state"));
        }
        return new Http.Response(302, "text/plain;charset=UTF-8", new byte[0]).header("Location", location);
    }

    private static String loginPage(Map<String, String> p) {
        StringBuilder hidden = new StringBuilder();
        for (String name : new String[] {"client_id", "response_type", "redirect_uri", "state"}) {
            if (p.get(name) != null) {
                hidden.append("  <input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                        .append(escape(p.get(name))).append("\">\n");
            }
        }
        return "<!DOCTYPE html>\n<html><head><title>Login</title></head><body>\n"
                + "<form method=\"GET\" action=\"/oauth/authorize\">\n"
                + hidden
                + "  <input type=\"hidden\" name=\"action\" value=\"Login\">\n"
                + "  <label>Username <input type=\"text\" name=\"username\"></label>\n"
                + "  <label>Password <input type=\"password\" name=\"password\"></label>\n"
                + "  <button type=\"submit\">Login</button>\n"
                + "</form>\n</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Http.Response token(Map<String, String> p) {
        String clientId = p.getOrDefault("client_id", "");
        JsonNode client = store.clients.get(clientId);
        if (client == null || !client.path("clientSecret").asText().equals(p.get("client_secret"))) {
            return error(401, "invalid_client", "Invalid client credentials.");
        }
        String grant = p.getOrDefault("grant_type", "");
        if (grant.equals("authorization_code")) {
            String owner = codes.remove(p.getOrDefault("code", ""));
            if (owner == null || !owner.equals(clientId)) {
                return error(400, "invalid_grant", "Invalid, expired, or revoked authorization code.");
            }
        } else if (grant.equals("refresh_token")) {
            String owner = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
            if (owner == null || !owner.equals(clientId)) {
                return error(400, "invalid_grant", "Invalid, expired, or revoked refresh token.");
            }
        } else {
            return error(400, "unsupported_grant_type", "Unsupported grant type '" + grant + "'.");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L);
        refreshTokens.put(refresh, clientId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", access);
        m.put("token_type", "Bearer");
        m.put("expires_in", ACCESS_TOKEN_SECONDS);
        m.put("refresh_token", refresh);
        return Http.Response.json(200, m);
    }
}
