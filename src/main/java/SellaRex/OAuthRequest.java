/*
 * Holds the settings and token state of one OAuth authorization. fromAttributes reads them from
 * lowercase attribute names, and the flow later updates the verifier and tokens through the
 * setters.
 */
package SellaRex;

/** The settings and the tokens of one OAuth authorization. */
public class OAuthRequest {
    private String clientId;
    private String clientSecret;
    private String callbackUrl;
    private String scope;
    private String state;
    private String authorizeUrl;
    private String accessTokenUrl;
    private boolean includeCallbackUrl;
    /**
     * Starts true and changes only through setInteractive, because fromAttributes does not set it.
     */
    private boolean interactive = true;
    /**
     * fromAttributes does not read user or password; setCredentials is their only source.
     */
    private String user;
    private String password;
    private String verifier;
    private String accessToken;
    private String refreshToken;
    /**
     * fromAttributes reads it from oauthexpiresin, with 0 as the default.
     */
    private int expiresIn;
    /**
     * Left null by fromAttributes; only setLoginSettings sets it.
     */
    private LoginSettings loginSettings;

    public static OAuthRequest fromAttributes(AttributeSet attributes) {
        OAuthRequest request = new OAuthRequest();
        request.clientId = attributes.get("oauthclientid");
        request.clientSecret = attributes.get("oauthclientsecret");
        request.callbackUrl = attributes.get("callbackurl");
        request.scope = attributes.get("scope");
        request.state = attributes.get("state");
        request.authorizeUrl = attributes.get("authorize_url");
        request.accessTokenUrl = attributes.get("access_token_url");
        // Defaults to true, so the callback URL is used unless the attribute turns it off.
        request.includeCallbackUrl = StringUtils.toBoolean(attributes.get("include_callback_url"), true);
        request.verifier = attributes.get("oauthverifier");
        request.accessToken = attributes.get("oauthaccesstoken");
        request.refreshToken = attributes.get("oauthrefreshtoken");
        request.expiresIn = StringUtils.toInt(attributes.get("oauthexpiresin"), 0);
        return request;
    }

    public String getClientId() { return clientId; }
    public String getClientSecret() { return clientSecret; }
    /**
     * When includeCallbackUrl is false this answers null even if a callback URL is stored, so the
     * token and authorization requests then leave out redirect_uri.
     */
    public String getCallbackUrl() { return includeCallbackUrl ? callbackUrl : null; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
    public String getState() { return state; }
    public String getAuthorizeUrl() { return authorizeUrl; }
    public String getAccessTokenUrl() { return accessTokenUrl; }
    public boolean isInteractive() { return interactive; }
    public void setInteractive(boolean interactive) { this.interactive = interactive; }
    public String getUser() { return user; }
    public String getPassword() { return password; }
    public void setCredentials(String user, String password) { this.user = user; this.password = password; }
    public String getVerifier() { return verifier; }
    public void setVerifier(String verifier) { this.verifier = verifier; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public int getExpiresIn() { return expiresIn; }
    public void setExpiresIn(int expiresIn) { this.expiresIn = expiresIn; }
    public LoginSettings getLoginSettings() { return loginSettings; }
    public void setLoginSettings(LoginSettings loginSettings) { this.loginSettings = loginSettings; }
}
