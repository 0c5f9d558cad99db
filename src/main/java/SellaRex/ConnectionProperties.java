/*
 * Supplies one fixed table that describes the connection properties, handed out through the
 * ConnectionPropertyProvider interface. The table is a single flat String array in which each
 * property takes 19 consecutive entries: its name, a spaced label, a type, a default, a list of
 * allowed values, a description, a group label, several flag and ordinal strings, and the name
 * again. The array is built on the first getConnectionProperties call and kept in an instance
 * field. Every later call on the same instance returns that same array object, so this class does
 * no parsing or validation of the entries.
 */
package SellaRex;

/**
 * Implements the provider contract with no constructor logic. All state sits in the lazily filled
 * descriptors field, so a new instance starts with nothing built. The shared static instance is
 * the usual way to reach the table, but package code may still construct more instances. Each such
 * instance builds its own separate array on its first call. Writes made through one instance's
 * array are never seen through another instance's array.
 */
class ConnectionProperties implements ConnectionPropertyProvider {
    /**
     * Created once, when the class is initialised. Its cache fills the first time anyone calls
     * getConnectionProperties on it. The field is public, static and not final, so code elsewhere
     * can assign a different object to it. After such an assignment, later readers get that
     * object's table and no longer get the one already built here.
     */
    public static ConnectionProperties instance = new ConnectionProperties();

    /**
     * Stays null until the first getConnectionProperties call. From then on it holds the single
     * array that every later call returns.
     */
    private String[] descriptors;

    // Built on first use; each property takes 19 consecutive entries.
    @Override
    public String[] getConnectionProperties()
    {
      // Once the array has been built, a repeat call takes this branch and returns the very same
      // reference without allocating anything. For example, calling the method twice on instance
      // gives two references that compare equal with ==. Because the object is shared, a caller
      // that changes one of its elements alters what every later caller of this instance reads.
      // Callers that need to edit the table must copy it first.
      if(descriptors != null) return descriptors;
      // Record k begins at index 19*k. For example, CallbackURL is record 2, so its name is at 38
      // and its condition string "AuthScheme=OAuth,OAuth2,AzureAD" is at 38+12=50. An empty
      // allowed-values entry means no fixed choice list. A filled one is comma separated, as in
      // GenerateSchemaFiles with default "Never" out of "Never,OnUse,OnStart,OnCreate". Defaults
      // are strings whatever the type entry says: "-1" for an int, "False" or "True" for a
      // boolean, and some booleans have an empty default. The Location paths hold single
      // backslashes at run time and keep %APPDATA% unexpanded. Records with descriptions come
      // first, each carrying "true" in slot 8; every later record has an empty description and
      // "false" there.
      descriptors = new String[] {


          

"AuthScheme", "Auth Scheme", "String", "OAuth", "OAuth,OAuthPassword", 
"Specifies the authentication method used to connect to Bullhorn CRM.", 
"false", "Authentication", "true", "", "1", "1", "", "", "", "AuthScheme", "RequiredBasic", "", "",



          

"BrowsableSchemas", "Browsable Schemas", "String", "", "", 
"Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", 
"false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",



          

"CallbackURL", "Callback URL", "String", "", "", 
"Identifies the URL users return to after authenticating to Bullhorn CRM via OAuth (Custom OAuth applications only).", 
"false", "OAuth", "true", "", "15", "10", "AuthScheme=OAuth,OAuth2,AzureAD", "", "CATORDINAL=1", "CallbackURL", "UnrequiredBasic", "", "",



          

"DataCenterCode", "Data Center Code", "String", "", "", 
"Specifies the data center code that identifies where your Bullhorn CRM account data is hosted.", 
"true", "Authentication", "true", "", "2", "1", "", "", "", "DataCenterCode", "RequiredBasic", "e.g. CLS20, CLS21", "",



          

"ExpandAssociations", "Expand Associations", "boolean", "False", "", 
"Specifies whether the provider exposes association tables for Bullhorn CRM entities.", 
"false", "", "true", "", "", "99", "", "", "", "ExpandAssociations", "", "", "",



          

"GenerateSchemaFiles", "Generate Schema Files", "String", "Never", "Never,OnUse,OnStart,OnCreate", 
"Indicates the user preference as to when schemas should be generated and saved.", 
"false", "", "true", "", "", "99", "", "", "", "GenerateSchemaFiles", "", "", "",



          

"IncludeCustomFields", "Include Custom Fields", "boolean", "true", "", 
"A boolean indicating if you would like to include custom fields in the column listing.", 
"false", "", "true", "", "", "", "", "", "", "IncludeCustomFields", "UnrequiredBasic", "", "",



          

"IncludeDeleted", "Include Deleted", "boolean", "False", "", 
"Specifies whether the provider includes deleted records in query results.", 
"false", "", "true", "", "", "", "", "", "", "IncludeDeleted", "", "", "",



          

"InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,REFRESH,GETANDREFRESH", 
"Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.", 
"false", "OAuth", "true", "", "1", "10", "AuthScheme=OAuth", "", "CATORDINAL=1 CISAUTHCAT", "InitiateOAuth", "", "", "",



          

"ListLayouts", "List Layouts", "String", "", "", 
"Specifies a list of Bullhorn CRM entities for which the provider retrieves layout views.", 
"false", "", "true", "", "", "99", "", "", "", "ListLayouts", "", "", "",



          

"Location", "Location", "String", "%APPDATA%\\ExampleSoft\\BullhornCRM Data Provider\\Schema", "", 
"Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", 
"false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",



          

"MaxRows", "Max Rows", "int", "-1", "", 
"Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", 
"false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "",



          

"MaxThreads", "Max Threads", "String", "5", "", 
"Specifies the maximum number of concurrent threads the provider uses when executing requests.", 
"false", "", "true", "", "", "99", "", "", "", "MaxThreads", "", "", "",



          

"OAuthClientId", "OAuth Client Id", "String", "", "", 
"Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.", 
"true", "OAuth", "true", "", "3", "10", "", "", "OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT", "OAuthClientId", "RequiredBasic", "", "",



          

"OAuthClientSecret", "OAuth Client Secret", "String", "", "", 
"Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).", 
"true", "OAuth", "true", "SENSITIVE", "4", "10", "", "", "OAUTHFIELD UNREQUIREDJITTERBIT CATORDINAL=1 CISAUTHCAT", "OAuthClientSecret", "RequiredBasic", "", "",



          

"OAuthExpiresIn", "OAuth Expires In", "String", "", "", 
"Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.", 
"false", "OAuth", "true", "", "37", "10", "AuthScheme=OAuth", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthExpiresIn", "", "", "false",



          

"OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", 
"Specifies the OAuth refresh token used to request a new access token after the original has expired.", 
"false", "OAuth", "true", "SENSITIVE", "36", "10", "AuthScheme=OAuth", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthRefreshToken", "", "", "false",



          

"OAuthSettingsLocation", "OAuth Settings Location", "String", "%APPDATA%\\ExampleSoft\\BullhornCRM Data Provider\\OAuthSettings.txt", "", 
"Specifies the location of the settings file where OAuth values are saved.", 
"false", "OAuth", "true", "", "10", "10", "AuthScheme=OAuth", "", "CATORDINAL=1 CISAUTHCAT FILESELECTOR", "OAuthSettingsLocation", "", "", "",



          

"OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", 
"Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.", 
"false", "OAuth", "true", "", "40", "10", "AuthScheme=OAuth", "true", "CATORDINAL=1 UNREQUIREDJITTERBIT CISAUTHCAT", "OAuthTokenTimestamp", "", "", "",



          

"OAuthVerifier", "OAuth Verifier", "String", "", "", 
"Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.", 
"false", "OAuth", "true", "SENSITIVE", "30", "10", "AuthScheme=OAuth", "", "CATORDINAL=1 CISAUTHCAT", "OAuthVerifier", "UnrequiredBasic", "", "false",



          

"Other", "Other", "String", "", "", 
"Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", 
"false", "", "true", "", "", "99", "", "", "", "Other", "", "", "",



          

"Pagesize", "Pagesize", "int", "500", "", 
"Specifies the maximum number of records per page the provider returns when requesting data from Bullhorn CRM.", 
"false", "", "true", "", "", "", "", "", "", "Pagesize", "", "", "",



          

"Password", "Password", "String", "", "", 
"Specifies the password associated with the Bullhorn CRM user account.", 
"true", "Authentication", "true", "PASSWORD", "5", "1", "AuthScheme=OAuthPassword", "", "", "Password", "RequiredBasic", "", "true",



          

"PseudoColumns", "Pseudo Columns", "String", "", "", 
"Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", 
"false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "",



          

"RestURL", "Rest URL", "String", "", "", 
"Specifies the base URL of the Bullhorn CRM REST API.", 
"true", "Authentication", "true", "", "3", "1", "", "true", "", "RestURL", "UnrequiredBasic", "", "",



          

"SSLServerCert", "SSL Server Cert", "String", "", "", 
"Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", 
"false", "SSL", "true", "SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "",



          

"Tables", "Tables", "String", "", "", 
"Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", 
"false", "Schema", "true", "", "3", "35", "", "", "", "Tables", "", "", "",



          

"Timeout", "Timeout", "int", "60", "", 
"Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", 
"false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "",



          

"UseDefaultOrderBy", "Use Default Order By", "boolean", "True", "", 
"Specifies whether the provider applies a default ORDER BY clause when none is included in the query.", 
"false", "", "true", "", "", "99", "", "", "", "UseDefaultOrderBy", "", "", "",



          

"UseDisplayNames", "Use Display Names", "boolean", "True", "", 
"Specifies whether the provider uses field labels as column names instead of field names.", 
"false", "", "true", "", "", "99", "", "", "", "UseDisplayNames", "", "", "",



          

"User", "User", "String", "", "", 
"Specifies the Bullhorn CRM user account used to authenticate when establishing a connection.", 
"true", "Authentication", "true", "", "4", "1", "AuthScheme=OAuthPassword", "", "", "User", "RequiredBasic", "", "true",



          

"UserDefinedViews", "User Defined Views", "String", "", "", 
"Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", 
"false", "", "true", "", "", "", "", "", "", "UserDefinedViews", "", "", "",



          

"VerifyEntitlements", "Verify Entitlements", "boolean", "false", "", 
"Specifies whether the provider verifies read entitlements for all entity types before exposing them as tables and columns.", 
"false", "", "true", "", "", "99", "", "", "", "VerifyEntitlements", "", "", "",



          

"Views", "Views", "String", "", "", 
"Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", 
"false", "Schema", "true", "", "4", "35", "", "", "", "Views", "", "", "",



          

"AutoCache", "Auto Cache", "boolean", "False", "", 
"", 
"false", "Caching", "false", "", "1", "40", "", "", "", "AutoCache", "", "", "",



          

"CacheConnection", "Cache Connection", "String", "", "", 
"", 
"false", "Caching", "false", "", "5", "40", "", "", "", "CacheConnection", "", "", "",



          

"CacheDriver", "Cache Driver", "String", "", "", 
"", 
"false", "Caching", "false", "", "3", "40", "", "", "", "CacheDriver", "", "", "",



          

"CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleSoft\\BullhornCRM Data Provider", "", 
"", 
"false", "Caching", "false", "", "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",



          

"CacheMetadata", "Cache Metadata", "boolean", "False", "", 
"", 
"false", "Caching", "false", "", "20", "40", "", "", "", "CacheMetadata", "", "", "",



          

"CacheTolerance", "Cache Tolerance", "int", "600", "", 
"", 
"false", "Caching", "false", "", "15", "40", "", "", "", "CacheTolerance", "", "", "",



          

"ConnectOnOpen", "Connect On Open", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "",



          

"FirewallPassword", "Firewall Password", "String", "", "", 
"", 
"false", "Firewall", "false", "PASSWORD", "5", "25", "", "", "", "FirewallPassword", "", "", "",



          

"FirewallPort", "Firewall Port", "int", "0", "", 
"", 
"false", "Firewall", "false", "", "3", "25", "", "", "", "FirewallPort", "", "", "",



          

"FirewallServer", "Firewall Server", "String", "", "", 
"", 
"false", "Firewall", "false", "", "2", "25", "", "", "", "FirewallServer", "", "", "",



          

"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", 
"", 
"false", "Firewall", "false", "", "1", "25", "", "", "", "FirewallType", "", "", "",



          

"FirewallUser", "Firewall User", "String", "", "", 
"", 
"false", "Firewall", "false", "", "4", "25", "", "", "", "FirewallUser", "", "", "",



          

"Logfile", "Logfile", "String", "", "", 
"", 
"false", "Logging", "false", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "",



          

"LogModules", "Log Modules", "String", "", "", 
"", 
"false", "Logging", "false", "", "6", "30", "", "", "", "LogModules", "", "", "",



          

"MaxLogFileCount", "Max Log File Count", "int", "-1", "", 
"", 
"false", "Logging", "false", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "",



          

"MaxLogFileSize", "Max Log File Size", "String", "100MB", "", 
"", 
"false", "Logging", "false", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",



          

"Offline", "Offline", "boolean", "False", "", 
"", 
"false", "Caching", "false", "", "16", "40", "", "", "", "Offline", "", "", "",



          

"ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM", 
"", 
"false", "Proxy", "false", "", "4", "26", "", "", "", "ProxyAuthScheme", "", "", "",



          

"ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "", 
"", 
"false", "Proxy", "false", "", "1", "26", "", "", "", "ProxyAutoDetect", "", "", "",



          

"ProxyExceptions", "Proxy Exceptions", "String", "", "", 
"", 
"false", "Proxy", "false", "", "10", "26", "", "", "", "ProxyExceptions", "", "", "",



          

"ProxyPassword", "Proxy Password", "String", "", "", 
"", 
"false", "Proxy", "false", "PASSWORD", "6", "26", "", "", "", "ProxyPassword", "", "", "",



          

"ProxyPort", "Proxy Port", "int", "80", "", 
"", 
"false", "Proxy", "false", "", "3", "26", "", "", "", "ProxyPort", "", "", "",



          

"ProxyServer", "Proxy Server", "String", "", "", 
"", 
"false", "Proxy", "false", "", "2", "26", "", "", "", "ProxyServer", "", "", "",



          

"ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL", 
"", 
"false", "Proxy", "false", "", "7", "26", "", "", "", "ProxySSLType", "", "", "",



          

"ProxyUser", "Proxy User", "String", "", "", 
"", 
"false", "Proxy", "false", "", "5", "26", "", "", "", "ProxyUser", "", "", "",



          

"Readonly", "Readonly", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "Readonly", "", "", "",



          

"RTK", "RTK", "String", "", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "RTK", "", "", "",



          

"Verbosity", "Verbosity", "String", "1", "", 
"", 
"false", "Logging", "false", "", "5", "30", "", "", "", "Verbosity", "", "", "",



          

"AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",



          

"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",



          

"AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",



          

"BooleanAsBit", "Boolean As Bit", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "",



          

"BooleanColumnSize", "Boolean Column Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "",



          

"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", 
"", 
"false", "Caching", "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",



          

"CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",



          

"CacheOptions", "Cache Options", "String", "", "", 
"", 
"false", "Caching", "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "",



          

"CacheSchema", "Cache Schema", "String", "", "", 
"", 
"false", "Caching", "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "",



          

"CacheStatusConnection", "Cache Status Connection", "String", "", "", 
"", 
"false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",



          

"CacheStatusProvider", "Cache Status Provider", "String", "", "", 
"", 
"false", "Caching", "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",



          

"CacheTransactionSize", "Cache Transaction Size", "String", "", "", 
"", 
"false", "Caching", "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",



          

"Charset", "Charset", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",



          

"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "",



          

"Class", "Class", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Class", "", "", "",



          

"ClientCulture", "Client Culture", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "",



          

"ConnectTimeout", "Connect Timeout", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "",



          

"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",



          

"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",



          

"Culture", "Culture", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",



          

"CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",



          

"CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",



          

"CustomizedLog", "Customized Log", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "",



          

"Database", "Database", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Database", "", "", "",



          

"DateStringFormat", "Date String Format", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "",



          

"DateTimeStringFormat", "Date Time String Format", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",



          

"DbTable", "Db Table", "String", "", "", 
"", 
"false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "", "", "",



          

"DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp", 
"", 
"false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "",



          

"DefaultBinarySize", "Default Binary Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "",



          

"DefaultColumnSize", "Default Column Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "",



          

"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",



          

"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",



          

"DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",



          

"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",



          

"DisableTelemetry", "Disable Telemetry", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "",



          

"Driver", "Driver", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",



          

"DriverConfigOnly", "Driver Config Only", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "",



          

"EmptyDateValue", "Empty Date Value", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "",



          

"EnabledScriptTypes", "Enabled Script Types", "String", "", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "",



          

"EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",



          

"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",



          

"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",



          

"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",



          

"EncAlgo", "Enc Algo", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",



          

"EncIV", "Enc IV", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",



          

"EncKey", "Enc Key", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",



          

"EncKeyLen", "Enc Key Len", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",



          

"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",



          

"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",



          

"FetchSize", "Fetch Size", "int", "", "", 
"", 
"false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "", "", "",



          

"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",



          

"HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",



          

"HideProperties", "Hide Properties", "String", "", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "",



          

"HTTPVersion", "HTTP Version", "String", "1.1", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "HTTPVersion", "", "", "",



          

"IdentifierQuoteString", "Identifier Quote String", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",



          

"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "IgnoreTypeErrors", "", "", "",



          

"IgnoreTypes", "Ignore Types", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "",



          

"IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "",



          

"IncludeSynonyms", "Include Synonyms", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "",



          

"InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",



          

"Jar", "Jar", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",



          

"JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",



          

"JavaTrustStorePath", "Java Trust Store Path", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "",



          

"JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",



          

"JavaTrustStoreType", "Java Trust Store Type", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "",



          

"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",



          

"JdbcURL", "Jdbc URL", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",



          

"LogPrefix", "Log Prefix", "String", "", "", 
"", 
"false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "",



          

"MaxBinarySize", "Max Binary Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "",



          

"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "",



          

"MaxPrecision", "Max Precision", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "",



          

"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",



          

"MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User", 
"", 
"false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "",



          

"MinimumDateTime", "Minimum Date Time", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "",



          

"OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", 
"", 
"false", "OAuth", "false", "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",



          

"OAuthGrantType", "OAuth Grant Type", "String", "CODE", "CODE,CLIENT,PASSWORD,IMPLICIT,SAML_1", 
"", 
"false", "OAuth", "false", "", "20", "10", "AuthScheme=OAuth", "", "CATORDINAL=1 CISAUTHCAT", "OAuthGrantType", "", "", "",



          

"OAuthRefreshContext", "OAuth Refresh Context", "String", "", "", 
"", 
"false", "OAuth", "false", "", "", "", "", "true", "", "OAuthRefreshContext", "", "", "",



          

"OdaDriverClass", "Oda Driver Class", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "",



          

"OdaJndiName", "Oda Jndi Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "",



          

"OdaPassword", "Oda Password", "String", "", "", 
"", 
"false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPassword", "", "", "",



          

"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",



          

"OdaURL", "Oda URL", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",



          

"OdaUser", "Oda User", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",



          

"OEMKey", "OEM Key", "String", "", "", 
"", 
"false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "", "",



          

"PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None", 
"", 
"false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "",



          

"PLI", "PLI", "String", "", "", 
"", 
"false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "",



          

"PreferredDateFormats", "Preferred Date Formats", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",



          

"PreferredTimeFormats", "Preferred Time Formats", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",



          

"PreloadDataLocation", "Preload Data Location", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",



          

"Prompt", "Prompt", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",



          

"ProviderPermissions", "Provider Permissions", "String", "All", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "",



          

"PWD", "PWD", "String", "", "", 
"", 
"false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",



          

"Query", "Query", "String", "", "", 
"", 
"false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "",



          

"QueryCache", "Query Cache", "String", "", "", 
"", 
"false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache", "", "", "",



          

"QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive", 
"", 
"false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "",



          

"RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "",



          

"RemarksReporting", "Remarks Reporting", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "",



          

"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",



          

"ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "",



          

"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "", 
"", 
"false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",



          

"ReplicateInterval", "Replicate Interval", "String", "", "", 
"", 
"false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",



          

"ReplicateStartDate", "Replicate Start Date", "String", "", "", 
"", 
"false", "Caching", "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",



          

"ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",



          

"ReturnCatalog", "Return Catalog", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "",



          

"ReturnSchema", "Return Schema", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "",



          

"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",



          

"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",



          

"Scope", "Scope", "String", "", "", 
"", 
"false", "OAuth", "false", "", "16", "10", "AuthScheme=OAuth", "", "", "Scope", "", "", "",



          

"SelectMethod", "Select Method", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "",



          

"Serialization.Format", "Serialization.Format", "String", "", "", 
"", 
"false", "Spark", "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "",



          

"ServerTimeZone", "Server Time Zone", "String", "America/New_York", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "ServerTimeZone", "", "", "",



          

"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",



          

"SQLDBMSName", "SQLDBMS Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "",



          

"SSLCert", "SSL Cert", "String", "", "", 
"", 
"false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert", "", "", "",



          

"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",



          

"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",



          

"SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",



          

"SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",



          

"SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",



          

"TestPooledConnection", "Test Pooled Connection", "boolean", "False", "", 
"", 
"false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",



          

"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",



          

"TimeStringFormat", "Time String Format", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "",



          

"TokenStoreContext", "Token Store Context", "String", "", "", 
"", 
"false", "OAuth", "false", "", "", "", "", "", "", "TokenStoreContext", "", "", "",



          

"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "",



          

"UID", "UID", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UID", "", "", "",



          

"URL", "URL", "String", "", "", 
"", 
"false", "Authentication", "false", "", "2", "1", "", "", "", "URL", "", "", "",



          

"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",



          

"UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",



          

"UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",



          

"UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",



          

"UserAgent", "User Agent", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UserAgent", "", "", "",



          

"UserId", "User Id", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UserId", "", "", "",



          

"Username", "Username", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "Username", "", "", "",



          

"UserViewsSchemaName", "User Views Schema Name", "String", "", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "", "", "",



          

"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "", 
"", 
"false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",



          

"WebServerTimeout", "Web Server Timeout", "int", "120", "", 
"", 
"false", "OAuth", "false", "", "", "", "", "", "", "WebServerTimeout", "", "", ""

      };
      // The table's length is a whole multiple of 19, so a reader that steps from index 0 in
      // strides of 19 lands on every property name. The same name also appears again at offset 15
      // of its record. The records are not sorted as a whole: the run ending at Views is followed
      // by a run from AutoCache to Verbosity and then a third run. A lookup by name must therefore
      // scan the records rather than binary-search them. Adding or removing anything other than
      // exactly 19 strings per record shifts every record after it out of alignment.
      return descriptors;
    }
  }
