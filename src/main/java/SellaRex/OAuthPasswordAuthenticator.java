package SellaRex;

import java.util.List;

public class OAuthPasswordAuthenticator extends OAuthHandlerBase implements OperationHandler {

	private ConnectionContext connection;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void prepare( ConnectorContext context, OAuthRequest command ) throws QueryException {
		ConnectionContext connectionContext = (ConnectionContext) context.getObject(("connection"));
		if (StringUtils.isEmpty(connectionContext.getString(("CallbackUrl")))
				&& StringUtils.isEmpty(context.getString(("CallbackUrl")))) {
			// non-interactive mode when no callback URL is configured
			command.setInteractive(false);
		}

		if (StringUtils.equalsIgnoreCase(context.getString("authscheme"), "OAuthPassword")) {

			PasswordGrantHandler passwordHandler = new PasswordGrantHandler();
			passwordHandler.apply(command,context);

		}

		if (!StringUtils.isEmpty(command.getScope())) {
			command.setScope(StringUtils.normalize(command.getScope()));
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
			prepare( context, request );

			try {
				OAuthFlow.run( request, context, true, 1 );
			} catch ( QueryException e) {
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
	public void complete( ConnectorContext context, OAuthRequest command  ) throws QueryException {

	}

	public static void storeTokens( ConnectorContext context, OAuthRequest command ) throws QueryException {
		String[] tokens = fetchTokens( context, command.getAccessToken(), command.getExpiresIn() );
		String refreshToken = command.getRefreshToken();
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
			String authAccessToken, int timeout ) throws QueryException {
		String[] loginResder = new String[3];
		AttributeSet properties = context.createItem();

		StringUtils.copy( context.getInput(), properties, false );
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
		if ( result == null || result.size() == 0 ) {
			throw QueryErrorFactory.create(MessageFormatter.message( "An unexpected error occurred. Please contact our support team." )
					.code( 196612 ).category( ErrorCategory.OAUTH ).build());
		}

		// get the properties for the authentication
		String accessToken = ((AttributeSet) result.get( 0 )).get( "BhRestToken" );
		String restUrl = ((AttributeSet) result.get( 0 )).get( "restUrl" );
		long expiresIn = fetchSessionExpiry( context, restUrl, accessToken)
				- System.currentTimeMillis();
		loginResder[0] = restUrl;
		loginResder[1] = accessToken;

		loginResder[2] = Math.min(expiresIn / 1000, timeout) + "";
		return loginResder;
	}

	private static long fetchSessionExpiry( ConnectorContext context,
			String restUrl, String token ) throws QueryException {
		AttributeSet properties = context.createItem();

		StringUtils.copy( context.getInput(), properties, false );
		properties.set( "url", restUrl + "ping" );
		properties.set( "requesttype", "get" );
		properties.set( "token", token );
		ResultOptions results = new ResultOptions();
		RestCommand loginCommand = new RestCommand( context, results,
				properties, null );

		// send request
		List result = loginCommand.execute();
		if ( result == null || result.size() == 0 ) {
			throw QueryErrorFactory.create(MessageFormatter.message( "An unexpected error occurred. Please contact our support team." )
					.code( 196612 ).category( ErrorCategory.OAUTH ).build());
		}

		// get the session expiry time
		String expires = ((AttributeSet) result.get( 0 )).get( "sessionExpires" );
		return StringUtils.toLong( expires,(long)0 );
	}

	private void setupLogin( ConnectorContext context ) throws QueryException {
		AttributeSet data = AttributeFactory.create();
		StringUtils.copy( context.getInput(), data, false );
		data.set( "user", "" );
		data.set( "password", "" );

		LoginSettings lm = FilterHelper.getLoginSettings( connection );

		// set login details
		lm.setUser( "" );
		lm.setPassword( "" );

		request = OAuthRequest.fromAttributes( data );
		request.setLoginSettings( lm );
	}

}
