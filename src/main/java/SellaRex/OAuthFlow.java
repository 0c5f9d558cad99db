/*
 * Runs the OAuth exchanges with the authorization server. Each exchange builds request settings
 * and passes them to send, which runs a RestCommand and rejects an empty answer. run can log in
 * with the request's user to get a code and then trade that code for tokens; refresh trades a
 * refresh token. Both write the tokens from the answer back into the OAuthRequest, which is the
 * state all the steps share. redirect_uri is added only when the request gives a callback URL.
 */
package SellaRex;

import java.util.List;

/**
 * The steps of an OAuth authorization against the authorization server: the authorization URL, the
 * login that answers a code, and the token requests (code or refresh token for tokens).
 */
public class OAuthFlow {

    /**
     * Gets the request's tokens: with credentials, logs in for a code; a code (from the login or the
     * request's verifier) is exchanged for tokens when exchange is set. The login is tried once.
     */
    public static void run(OAuthRequest request, ConnectorContext context, boolean exchange, int attempts) throws QueryException {
        // With a user set, the code from the login replaces any verifier already on the request.
        if (!StringUtils.isNullOrEmpty(request.getUser())) {
            request.setVerifier(login(request, context));
        }
        // Without exchange, the code is only left on the request as its verifier.
        if (exchange && !StringUtils.isNullOrEmpty(request.getVerifier())) {
            requestTokens(request, context, "grant_type=authorization_code&code=" + StringUtils.encode(request.getVerifier())
                    + redirect(request));
        }
    }

    /** Exchanges the request's refresh token for new tokens. */
    public static void refresh(OAuthRequest request, ConnectorContext context) throws QueryException {
        requestTokens(request, context, "grant_type=refresh_token&refresh_token=" + StringUtils.encode(request.getRefreshToken()));
    }

    /** The URL a user opens to authorize the client and get a code. */
    public static String authorizationUrl(OAuthRequest request) {
        // Example: authorize URL A, client id "abc", no callback and no state give
        // "A?client_id=abc&response_type=code".
        String url = request.getAuthorizeUrl() + "?client_id=" + StringUtils.encode(StringUtils.defaultIfEmpty(request.getClientId(), ""))
                + "&response_type=code" + redirect(request);
        if (!StringUtils.isNullOrEmpty(request.getState())) {
            url += "&state=" + StringUtils.encode(request.getState());
        }
        return url;
    }

    private static String login(OAuthRequest request, ConnectorContext context) throws QueryException {
        AttributeSet properties = context.createItem();
        // The login reuses the authorization URL with added action, username and password
        // parameters, and expects the code in the query string of the answer's location value.
        properties.set("url", authorizationUrl(request) + "&action=Login&username=" + StringUtils.encode(request.getUser())
                + "&password=" + StringUtils.encode(request.getPassword()));
        properties.set("requesttype", "get");
        // Only the first item of the answer is read.
        String location = ((AttributeSet) send(context, properties).get(0)).get("location");
        String code = location == null ? null : queryParam(location, "code");
        if (StringUtils.isNullOrEmpty(code)) {
            // Both a missing location and a location without a code end here.
            throw new QueryException("The authorization server did not answer an authorization code.", 0, ErrorCategory.OAUTH, null);
        }
        return code;
    }

    private static void requestTokens(OAuthRequest request, ConnectorContext context, String grant) throws QueryException {
        AttributeSet properties = context.createItem();
        properties.set("url", request.getAccessTokenUrl());
        properties.set("requesttype", "post");
        properties.set("contenttype", "application/x-www-form-urlencoded");
        properties.set("postdata", grant + "&client_id=" + StringUtils.encode(StringUtils.defaultIfEmpty(request.getClientId(), ""))
                + "&client_secret=" + StringUtils.encode(StringUtils.defaultIfEmpty(request.getClientSecret(), "")));
        AttributeSet tokens = (AttributeSet) send(context, properties).get(0);
        request.setAccessToken(tokens.get("access_token"));
        // If the server sends no new refresh token, the old one is kept; expires_in falls back to
        // 0.
        request.setRefreshToken(StringUtils.defaultIfEmpty(tokens.get("refresh_token"), request.getRefreshToken()));
        request.setExpiresIn(StringUtils.toInt(tokens.get("expires_in"), 0));
    }

    private static List send(ConnectorContext context, AttributeSet properties) throws QueryException {
        // The context's timeout is copied into every request this class sends.
        properties.set("timeout", context.getString("timeout"));
        List result = new RestCommand(context, new ResultOptions(), properties, null).execute();
        if (result.isEmpty()) {
            throw new QueryException("The authorization server answered nothing.", 0, ErrorCategory.OAUTH, null);
        }
        return result;
    }

    private static String redirect(OAuthRequest request) {
        return StringUtils.isNullOrEmpty(request.getCallbackUrl()) ? "" : "&redirect_uri=" + StringUtils.encode(request.getCallbackUrl());
    }

    private static String queryParam(String url, String name) {
        int q = url.indexOf('?');
        // Without a '?' the only pair is an empty string, so nothing matches and the method
        // answers null.
        for (String pair : (q < 0 ? "" : url.substring(q + 1)).split("&")) {
            String[] nv = StringUtils.splitFirst(pair, "=");
            if (nv[0].equals(name)) {
                // The value is URL-decoded as UTF-8: "cb?x=1&code=a%2Fb" with name "code" gives
                // "a/b".
                return java.net.URLDecoder.decode(nv[1], java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
