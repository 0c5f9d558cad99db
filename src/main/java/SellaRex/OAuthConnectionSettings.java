/*
 * Validates and fills in connection properties for an OAuth-based REST source. configure requires
 * a data center code, caps PageSize, and checks the auth scheme. It requires a REST URL unless one
 * is allowed to be missing, and requires user and password for OAuthPassword. It then derives the
 * base, token and authorize URLs from the data center code and adds the token names to the
 * sensitive parameter lists.
 */
package SellaRex;

public class OAuthConnectionSettings extends ConnectionSettings {
    /**
     * When true, configure accepts a missing resturl instead of failing.
     */
    private final boolean allowMissingRestUrl;

    /**
     * This is the upper bound for PageSize and the fallback passed to toInt when reading it.
     */
    private int defaultPageSize = 500;

    public OAuthConnectionSettings(boolean allowMissingRestUrl) {
        this.allowMissingRestUrl = allowMissingRestUrl;
        enabled = true;
    }


    @Override
    public void configure() throws QueryException {

        requireProperty("datacentercode", true);

        // PageSize is capped at the default page size
        int pageSize = StringUtils.toInt(sourceProperties.get("PageSize"), defaultPageSize);
        // Example: a PageSize of 1000 is stored as "500", while 200 stays "200"; the value is
        // always written back as a string.
        properties.put("PageSize", (Math.min(pageSize, defaultPageSize) + ""));

        hasProperty("usedisplaynames");

        hasProperty("initiateoauth");

        hasProperty("IncludeCustomFields");

        hasProperty("listlayouts");

        hasProperty("UseDefaultOrderBy");

        hasProperty("ExpandAssociations");

        hasProperty("ServerTimeZone");

        checkChoiceProperty("authscheme", true, "OAuth,OAuthPassword", false, "OAuth");

        if (!(allowMissingRestUrl || hasProperty("resturl") || hasProperty("_persist_resturl")))
            throw MessageFormatter.createError("The driver could not retrieve the RestUrl. Refer to our documentation on how to retrieve the RestUrl, otherwise contact our support team.");

        if (StringUtils.equalsIgnoreCase(properties.get("authscheme"), "OAuthPassword")) {
            // AuthScheme OAuthPassword
            // User is required
            if (!hasProperty("user")) {
                throw MessageFormatter.formatError("{0} connection property is required for {1} AuthScheme.", "user", "OAuthPassword");
            }

            // Password is required
            if (!hasProperty("password")) {
                throw MessageFormatter.formatError("{0} connection property is required for {1} AuthScheme.", "password", "OAuthPassword");
            }

            // no callback URL for AuthScheme OAuthPassword
            properties.put("include_callback_url", "false");
        }

        // resolve the base url and the oauth url from the data center code
        String[] urls = resolveDataCenter(properties.get("datacentercode"));
        //setting baseurl
        properties.put("url", urls[0]);

        // urls[0] is the base URL and urls[1] the OAuth host, to which the fixed /oauth/token and
        // /oauth/authorize paths are appended.
        String oauthUrl = urls[1];
        // setting access_token_url and authorize_url
        properties.put("access_token_url", oauthUrl + "/oauth/token");
        properties.put("authorize_url", oauthUrl + "/oauth/authorize");


        // add access_token and BhRestToken to url sensitive params
        String sensitiveUrlParams = StringUtils.valueOrDefault(properties.get("sensitiveurlparams"), "");
        // A comma is added only when earlier entries exist, so an empty list becomes
        // "access_token,BhRestToken" and a list "a" becomes "a,access_token,BhRestToken".
        if (!StringUtils.isEmpty(sensitiveUrlParams))
            sensitiveUrlParams += ",";
        properties.put("sensitiveurlparams", sensitiveUrlParams + "access_token,BhRestToken");

        // add BhRestToken to response sensitive attributes
        String sensitiveAttributes = StringUtils.valueOrDefault(properties.get("sensitiveresponseattributes"), "");
        if (!StringUtils.isEmpty(sensitiveAttributes))
            sensitiveAttributes += ",";
        properties.put("sensitiveresponseattributes", sensitiveAttributes + "BhRestToken");
    }

    /**
     * Upper-cases the code before the lookup so matching ignores case; an unknown code raises an
     * error instead of returning null.
     */
    private static String[] resolveDataCenter(String dataCenter) throws QueryException {
        String code = StringUtils.toUpperCase(dataCenter);
        if (!BullhornConfig.clusterUrls.containsKey(code)) {
            throw MessageFormatter.createError("Please make sure the data center code provided is correct. Refer to our documentation on how to find your data center code or contact our support team.");
        }
        return BullhornConfig.clusterUrls.get(code);
    }
}
