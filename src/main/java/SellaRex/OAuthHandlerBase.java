package SellaRex;

/**
 * Authorizes a connection with OAuth (AuthScheme=OAuth). The access token comes from, in this order:
 * a verifier (OAuthVerifier) exchanged for tokens; the refresh token (OAuthRefreshToken, or the one
 * saved in OAuthSettingsLocation) when InitiateOAuth is REFRESH or GETANDREFRESH; the given
 * OAuthAccessToken. Without any, GETANDREFRESH answers the authorization URL to open in a browser.
 */
public abstract class OAuthHandlerBase {
    protected OAuthRequest request;

    public abstract void prepare(ConnectorContext context, OAuthRequest request) throws QueryException;

    public abstract void complete(ConnectorContext context, OAuthRequest request) throws QueryException;

    public void authorize(ConnectorContext context) throws QueryException {
        request = OAuthRequest.fromAttributes(context.getInput());
        prepare(context, request);
        String initiate = StringUtils.defaultIfEmpty(context.getString("initiateoauth"), "OFF");
        boolean refresh = !StringUtils.equalsIgnoreCase(initiate, "OFF");
        if (refresh && StringUtils.isNullOrEmpty(request.getRefreshToken())) {
            request.setRefreshToken(context.getString("_persist_oauthrefreshtoken"));
        }
        try {
            if (!StringUtils.isNullOrEmpty(request.getVerifier())) {
                OAuthFlow.run(request, context, true, 1);
            } else if (refresh && !StringUtils.isNullOrEmpty(request.getRefreshToken())) {
                OAuthFlow.refresh(request, context);
            } else if (StringUtils.isNullOrEmpty(request.getAccessToken())) {
                throw new QueryException(StringUtils.equalsIgnoreCase(initiate, "GETANDREFRESH")
                        ? "Authorize the application at " + OAuthFlow.authorizationUrl(request) + " and set OAuthVerifier to the code it answers."
                        : "OAuthAccessToken is required when InitiateOAuth is OFF.", 0, ErrorCategory.OAUTH, null);
            }
        } catch (QueryException e) {
            handleError(e);
        }
        complete(context, request);
    }

    protected void handleError(QueryException e) throws QueryException {
        throw new QueryException("OAuth authorization failed: " + e.getMessage(), e.getCode(), ErrorCategory.OAUTH, e);
    }
}
