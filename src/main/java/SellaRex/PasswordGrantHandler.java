package SellaRex;

/** Makes an authorization log in with the connection's User and Password to get its code. */
public class PasswordGrantHandler {

    public void apply(OAuthRequest request, ConnectorContext context) throws QueryException {
        request.setCredentials(context.getString("user"), context.getString("password"));
    }
}
