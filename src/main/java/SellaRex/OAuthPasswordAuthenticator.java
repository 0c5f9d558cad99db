/*
 * Runs an OAuth password-grant login when the authscheme setting is OAuthPassword and defers to
 * the base handler otherwise. In either case it turns the resulting access token into a REST
 * session. authorize must record the connection before setupLogin reads its login settings; it
 * then prepares the request, runs OAuthFlow and stores the tokens. storeTokens calls a login
 * endpoint with the access token, pings the returned REST URL for the session expiry, and saves
 * the session token, refresh token, expiry and REST URL through storeValue and a single commit.
 */
package SellaRex;

import java.util.List;

public class OAuthPasswordAuthenticator extends OAuthHandlerBase implements OperationHandler {

	private ConnectionContext connection;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void prepare( ConnectorContext context, OAuthRequest request ) throws QueryException {
		ConnectionContext connectionContext = (ConnectionContext) context.getObject("connection");
		// The request becomes non-interactive only when neither the connection nor the context has
		// a CallbackUrl.
		if (StringUtils.isEmpty(connectionContext.getString("CallbackUrl"))
				&& StringUtils.isEmpty(context.getString("CallbackUrl"))) {
			// non-interactive mode when no callback URL is configured
			request.setInteractive(false);
		}

		if (StringUtils.equalsIgnoreCase(context.getString("authscheme"), "OAuthPassword")) {

			PasswordGrantHandler passwordHandler = new PasswordGrantHandler();
			passwordHandler.apply(request,context);

		}

		// Scope is normalized only when present, so an empty scope is left as is.
		if (!StringUtils.isEmpty(request.getScope())) {
			request.setScope(StringUtils.normalize(request.getScope()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void authorize( ConnectorContext context ) throws QueryException {
		connection = (ConnectionContext)context.getObject( "connection" );
		if (StringUtils.equalsIgnoreCase(context.getString("authscheme"), "OAuthPassword")) {
			setupLogin( context );
			// setupLogin must run first, because prepare and OAuthFlow use the request it builds.
			prepare( context, request );

			try {
				OAuthFlow.run( request, context, true, 1 );
			} catch ( QueryException e) {
				// If handleError returns, storeTokens below still runs.
				handleError( e );
			}
		} else {
			super.authorize( context );
		}
		storeTokens( context, request );
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void complete( ConnectorContext context, OAuthRequest request  ) throws QueryException {

	}

	public static void storeTokens( ConnectorContext context, OAuthRequest request ) throws QueryException {
		String[] tokens = fetchTokens( context, request.getAccessToken(), request.getExpiresIn() );
		String refreshToken = request.getRefreshToken();
		// fetchTokens returns the REST URL, session token and expiry seconds at indexes 0, 1 and
		// 2; the refresh token comes from the OAuth request, not from the login.
		String expires = tokens[2];
		String accessToken = tokens[1];
		String restUrl = tokens[0];
		context.storeValue( "oauthaccesstoken", accessToken );
		context.storeValue( "oauthrefreshtoken", refreshToken );
		context.storeValue( "expiresin", expires );
		context.storeValue( "resturl", restUrl );
		context.commit();
	}

	private static String[] fetchTokens( ConnectorContext context,
			String authAccessToken, int maxExpiresIn ) throws QueryException {
		String[] loginResult = new String[3];
		AttributeSet properties = context.createItem();

		StringUtils.copy( context.getInput(), properties, false );
		// The login URL appends the access token and a fixed ttl of 10 to the configured url.
		properties.set(
				"url",
				StringUtils.format(
						"{0}/rest-services/login?version=*&access_token={1}&ttl={2}",
						new String[] { context.getString( "url" ), authAccessToken,
								"10" } ) );
		properties.set( "requesttype", "get" );
		properties.set( "encodingsensitiveattributes", "true" );
		ResultOptions results = new ResultOptions();
		results.setEnabled( false );
		RestCommand loginCommand = new RestCommand( context, results,
				properties, null );

		// send request
		List result = loginCommand.execute();
		// An empty login response raises an OAUTH-category error instead of reading a token.
		if ( result == null || result.size() == 0 ) {
			throw QueryErrorFactory.create(MessageFormatter.message( "An unexpected error occurred. Please contact our support team." )
					.code( 196612 ).category( ErrorCategory.OAUTH ).build());
		}

		// get the properties for the authentication
		String accessToken = ((AttributeSet) result.get( 0 )).get( "BhRestToken" );
		String restUrl = ((AttributeSet) result.get( 0 )).get( "restUrl" );
		// Remaining session time in milliseconds is the ping's sessionExpires minus now. Example:
		// 600000 ms left gives 600 s, and with an OAuth expires-in of 3600 the stored expiry is
		// 600.
		long expiresIn = fetchSessionExpiry( context, restUrl, accessToken)
				- System.currentTimeMillis();
		loginResult[0] = restUrl;
		loginResult[1] = accessToken;

		loginResult[2] = Math.min(expiresIn / 1000, maxExpiresIn) + "";
		return loginResult;
	}

	private static long fetchSessionExpiry( ConnectorContext context,
			String restUrl, String token ) throws QueryException {
		AttributeSet properties = context.createItem();

		StringUtils.copy( context.getInput(), properties, false );
		// "ping" is appended to restUrl with no separator.
		properties.set( "url", restUrl + "ping" );
		properties.set( "requesttype", "get" );
		properties.set( "token", token );
		ResultOptions results = new ResultOptions();
		RestCommand pingCommand = new RestCommand( context, results,
				properties, null );

		// send request
		List result = pingCommand.execute();
		if ( result == null || result.size() == 0 ) {
			throw QueryErrorFactory.create(MessageFormatter.message( "An unexpected error occurred. Please contact our support team." )
					.code( 196612 ).category( ErrorCategory.OAUTH ).build());
		}

		// get the session expiry time
		String expires = ((AttributeSet) result.get( 0 )).get( "sessionExpires" );
		return StringUtils.toLong( expires, 0L );
	}

	private void setupLogin( ConnectorContext context ) throws QueryException {
		AttributeSet data = AttributeFactory.create();
		StringUtils.copy( context.getInput(), data, false );
		// User and password are blanked in both the copied input and the connection's login
		// settings before the request is built from them.
		data.set( "user", "" );
		data.set( "password", "" );

		LoginSettings loginSettings = FilterHelper.getLoginSettings( connection );

		// set login details
		loginSettings.setUser( "" );
		loginSettings.setPassword( "" );

		request = OAuthRequest.fromAttributes( data );
		request.setLoginSettings( loginSettings );
	}

}
