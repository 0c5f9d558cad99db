/*
 * Holds a fixed, in-memory catalog of XML script definitions and view metadata for one CRM
 * connection, and hands out small per-connection handles onto it. A static initializer fills two
 * static Hashtables keyed by the upper-cased connection name. One maps upper-case script file
 * names to script text; the other holds a list of view definition arrays. Callers get an instance
 * only through forConnection or getBullhornCrm, which point it at the shared static table and
 * list. They then look up scripts by name with getScript, hasScript or getScriptNames, and read
 * the views with getViewDefinitions.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * An instance holds only two references. All content lives in the static maps below, so every
 * instance for the same connection sees the same entries.
 */
public class BullhornCrmMetadata {

    /**
     * Maps an upper-cased connection name to that connection's script table. Hashtable rejects
     * null keys and values, so every registered file name and script text must be non-null.
     */
    private static Hashtable<String, Hashtable<String, String> > scriptsByConnection = new Hashtable<String, Hashtable<String, String> > ();
    /**
     * Maps an upper-cased connection name to its list of view definition arrays. It is filled
     * under the same key as the scripts, so forConnection reads both with one key.
     */
    private static Hashtable<String, List<String[]>> viewDefinitionsByConnection = new Hashtable<String, List<String[]>>();

    /**
     * forConnection replaces this with the shared static table when the connection is registered.
     * Otherwise this empty table stays, and getScript returns null for every name.
     */
    private Hashtable<String, String> scripts = new Hashtable<String, String> ();
    /**
     * Has the same fallback as scripts. An unregistered connection keeps this empty list, so
     * getViewDefinitions returns an empty list rather than null.
     */
    private List<String[]> viewDefinitions = new ArrayList<String[]>();

    // Embedded table, view and stored procedure scripts, keyed by upper-case script file name.
    static {
        // Registers the view list before any script. The two registrations touch separate maps, so
        // swapping their order would not change the result.
        registerViewDefinitions();
        // Script table for the only connection this class registers.
        Hashtable<String, String> bullhornCrmScripts = new Hashtable<String, String> ();
        // The table goes into the static map before it is filled. Later puts land in the same
        // object, so lookups through scriptsByConnection see every entry added below.
        scriptsByConnection.put("BullhornCRM".toUpperCase(), bullhornCrmScripts);
        // This builder is used only for the EntityFiles script, which is assembled from many
        // appended fragments. The later scripts are plain string literals or concatenations.
        StringBuilder sb = new StringBuilder();
        // EntityFiles view script. The info element declares an endpoint template with three
        // positional placeholders, the two required inputs and the JSON path of the repeating
        // records, then one attr per output column with its xs:type.
        sb.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\">").append("<api:info title=\"EntityFiles\" description=\"List the attached files to an entity.\" other:endpoint=\"{0}entityFiles/{1}/{2}\" other:requiredinputs=\"entitytype,entityid\" other:repeatelement=\"/json/EntityFiles/\">").append("<attr name=\"Id\" xs:type=\"int\" key=\"true\" isrequired=\"false\" description=\"The unique identifier of the file.\" />").append("<attr name=\"Name\" xs:type=\"string\" description=\"The name of the file.\" />").append("<attr name=\"DateAdded\" xs:type=\"datetime\" description=\"Datetime the file was added.\" />").append("<attr name=\"FileType\" xs:type=\"string\" description=\"The type of the file.\" />").append("<attr name=\"Type\" xs:type=\"string\" description=\"The type of the file.\" />").append("<attr name=\"FileExtension\" xs:type=\"string\" description=\"The extension of the file.\" />").append("<attr name=\"Description\" xs:type=\"string\" description=\"A brief description of the file.\" />").append("<attr name=\"IsDeleted\" xs:type=\"boolean\" description=\"Whether or not the file is deleted.\" />").append("<attr name=\"IsPrivate\" xs:type=\"boolean\" description=\"Whether or not the file is private.\" />").append("<attr name=\"IsExternal\" xs:type=\"boolean\" description=\"Whether or not the file is external.\" />").append("<attr name=\"ContentType\" xs:type=\"string\" description=\"The content type of the file.\" />").append("<attr name=\"ContentSubType\" xs:type=\"string\" description=\"The content sub type of the file.\" />");
        // EntityType and EntityId are the filterable, mirrored inputs that supply the required
        // inputs named above. EntityType is limited to six entity names. The closing GET script
        // pushes the output of the bullhorncrmadoSelect op, so this view only defines reads.
        sb.append("<attr name=\"EntityType\" xs:type=\"string\" xs:required=\"true\" values=\"Candidate,ClientContact,ClientCorporation,JobOrder,Opportunity,Placement\" other:filtername=\"entitytype\" other:filterable=\"true\" other:mirror=\"true\" description=\"The entity type you want to list the attached files for. The available values are Candidate, ClientContact, ClientCorporation, JobOrder, Opportunity, Placement.\" />").append("<attr name=\"EntityId\" xs:type=\"string\" xs:required=\"true\" other:filtername=\"entityid\" other:filterable=\"true\" other:mirror=\"true\" description=\"The unique identifier of the entity you want to list attached files from.\" />").append("</api:info>").append("<api:script method=\"GET\">").append("<api:call op=\"bullhorncrmadoSelect\">").append("<api:push />").append("</api:call>").append("</api:script>").append("</api:script>");
        // Keys are stored upper-case with their file extension, so getScript("entityfiles.rsd")
        // upper-cases to ENTITYFILES.RSD and matches this entry.
        bullhornCrmScripts.put("ENTITYFILES.RSD", sb.toString());
        // Empties the builder after its one use; no later script reads sb.
        sb.setLength(0);
        // Find view script. Query is its single required input, and countPerEntity is fixed at
        // 100000 in the template. Parameters are separated by &amp; because the text is XML; the
        // view array in addViewDefinitions holds a plain &.
        bullhornCrmScripts.put("FIND.RSD", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"><api:info title=\"Find\" description=\"Execute a raw text search against the entities, ClientContact, JobOrder, Candidate, ClientCorporation, Lead, Opportunity.\" other:endpoint=\"{0}find?query={1}&amp;countPerEntity=100000\" other:repeatelement=\"/json/data/\" other:requiredinputs=\"query\"><attr name=\"EntityId\" xs:type=\"int\" key=\"true\" isrequired=\"false\" description=\"The unique identifier of an entity.\" /><attr name=\"EntityType\" xs:type=\"string\" description=\"The type of the entity.\" /><attr name=\"ByLine\" xs:type=\"string\" description=\"The results by line.\" /><attr name=\"Location\" xs:type=\"string\" description=\"Location of the entity.\" /><attr name=\"Title\" xs:type=\"string\" description=\"The title of the result.\" /><attr name=\"Query\" xs:type=\"string\" xs:required=\"true\" other:filtername=\"query\" other:filterable=\"true\" other:mirror=\"true\" description=\"A raw text you want to search for.\" /></api:info><api:script method=\"GET\"><api:call op=\"bullhorncrmadoSelect\"><api:push /></api:call></api:script></api:script>");
        // The SavedSearches view takes no required inputs. OwnerId, OwnerFirstName and
        // OwnerLastName read nested JSON fields through other:internalname paths such as owner.id.
        bullhornCrmScripts.put("SAVEDSEARCHES.RSD", "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"><api:info title=\"SavedSearches\" description=\"List the available saved searches.\" other:endpoint=\"{0}savedSearch\" other:repeatelement=\"/json/data/\"><attr name=\"Id\" xs:type=\"int\" key=\"true\" isrequired=\"false\" description=\"The unique identifier of the saved search.\" /><attr name=\"Name\" xs:type=\"string\" description=\"The name of the saved search.\" /><attr name=\"IndexType\" xs:type=\"string\" description=\"The entity type the saved search was ran against.\" /><attr name=\"Description\" xs:type=\"string\" description=\"A brief description of the saved search.\" /><attr name=\"Query\" xs:type=\"string\" description=\"The query of the saved search.\" /><attr name=\"OwnerId\" xs:type=\"int\" other:internalname=\"owner.id\" description=\"The unique identifier of the owner.\" /><attr name=\"OwnerFirstName\" xs:type=\"string\" other:internalname=\"owner.firstName\" description=\"The unique identifier of the owner.\" /><attr name=\"OwnerLastName\" xs:type=\"string\" other:internalname=\"owner.lastName\" description=\"The unique identifier of the owner.\" /><attr name=\"DateAdded\" xs:type=\"date\" description=\"The date this saves search was added.\" /><attr name=\"Favorite\" xs:type=\"boolean\" description=\"Whether or not this saved search is favorite.\" /></api:info><api:script method=\"GET\"><api:call op=\"bullhorncrmadoSelect\"><api:push /></api:call></api:script></api:script>");
        // The system tables from here on use the rsb namespace prefix instead of api. Sys_Connect
        // declares no columns and only pushes the test-connection op.
        bullhornCrmScripts.put("SYS_CONNECT.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info>" +
                "<rsb:push op=\"bullhorncrmadoTestConnection\" />" +
                "</rsb:script>");
        // Sys_Data routes each request method to its own op, all given the same _input: GET to
        // select, POST to insert, MERGE to update, DELETE to delete and GETDELETED to the
        // get-deleted op. The wildcard input admits any table-specific input, and Table is the one
        // required input.
        bullhornCrmScripts.put("SYS_DATA.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified BullhornCRM List. Normally you do not use this table directly. It is used when you access data from custom lists.\">" +
                "<input name=\"*\" desc=\"Input varies depending on the table.\" />" +
                "<input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" +
                "</rsb:info>" +
                "<rsb:script method=\"GET\">" +
                "<rsb:push op=\"bullhorncrmadoSelect\" input=\"_input\" />" +
                "</rsb:script>" +
                "<rsb:script method=\"POST\">" +
                "<rsb:push op=\"bullhorncrmadoInsert\" input=\"_input\" />" +
                "</rsb:script>" +
                "<rsb:script method=\"MERGE\">" +
                "<rsb:push op=\"bullhorncrmadoUpdate\" input=\"_input\" />" +
                "</rsb:script>" +
                "<rsb:script method=\"DELETE\">" +
                "<rsb:push op=\"bullhorncrmadoDelete\" input=\"_input\" />" +
                "</rsb:script>" +
                "<rsb:script method=\"GETDELETED\">" +
                "<rsb:push op=\"bullhorncrmadoGetDeleted\" input=\"_input\" />" +
                "</rsb:script>" +
                "</rsb:script>");
        // Sys_Indexes produces its rows through the shared coreListIndexes op rather than a
        // connection-specific one. TableName is an optional input that names the table to list.
        bullhornCrmScripts.put("SYS_INDEXES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
                "<attr name=\"IndexName\" desc=\"The name of the index.\" />" +
                "<attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
                "<attr name=\"CatalogName\" desc=\"The name of the catalog.\" />" +
                "<attr name=\"SchemaName\" desc=\"The name of the schema.\" />" +
                "<attr name=\"TableName\" desc=\"The name of the table.\" />" +
                "<attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" />" +
                "<attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" />" +
                "<attr name=\"Type\" desc=\"The type of the column.\" />" +
                "<attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" />" +
                "<input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"coreListIndexes\" />" +
                "</rsb:script>");
        // Sys_TableColumns describes the columns of the table named by its TableName input. IsKey
        // and IsReadOnly are typed boolean; the other columns carry no type.
        bullhornCrmScripts.put("SYS_TABLECOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">" +
                "<attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
                "<attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" +
                "<attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
                "<attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
                "<attr name=\"Description\" desc=\"The description of the column.\" />" +
                "<input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"bullhorncrmadoSysTableColumns\" />" +
                "</rsb:script>");
        // Sys_Tables lists the available tables, one row each, through the connection-specific
        // sys-tables op.
        bullhornCrmScripts.put("SYS_TABLES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"sys_tables\" description=\"This lists the available tables.\">" +
                "<attr name=\"Id\" />" +
                "<attr name=\"SchemaName\" />" +
                "<attr name=\"CatalogName\" />" +
                "<attr name=\"TableType#\" />" +
                "<attr name=\"TableName\" desc=\"The name of the table.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"bullhorncrmadoSysTables\" />" +
                "</rsb:script>");
        // Scripts ending in .RSB are stored procedures and declare input and output elements
        // instead of columns. CreateSchema copies the five data op names into _input before
        // calling coreCreateSchema, so the schema it generates names the same ops that Sys_Data
        // dispatches to. By its descriptions, output goes to FileName if given, else FileStream,
        // else FileData.
        bullhornCrmScripts.put("CREATESCHEMA.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"CreateSchema\" desc=\"Generates a schema file for a specified table or view. This stored procedure supports development and documentation workflows by exporting the structural definition of an entity.\">" +
                "<input name=\"TableName\" desc=\"Specifies the name of the table or view that is used by the CreateSchema stored procedure. This input determines which schema definition the procedure retrieves and prepares for output.\" required=\"True\" />" +
                "<input name=\"FileName\" desc=\"Specifies the full file path and file name that the CreateSchema stored procedure uses to generate the schema output. This input directs the system to write the resulting schema file to the specified location.\" required=\"False\" other:ispath=\"true\" />" +
                "<input name=\"FileStream\" desc=\"Represents the output-stream instance that is used to receive the schema content. This input is used when FileName input is not provided and allows the procedure to write schema data directly to the caller's stream.\" streamoutput=\"true\" />" +
                "<output name=\"Result\" desc=\"Returns a value of 'true' when the CreateSchema stored procedure completes successfully. It returns a value of 'false' when the procedure encounters an error or cannot generate the schema output.\" />" +
                "<output name=\"FileData\" desc=\"Represents the Base64-encoded schema content that is generated by the CreateSchema stored procedure. This output is returned when neither FileName input nor FileStream input is supplied, allowing the caller to retrieve schema data directly.\" />" +
                "</rsb:info>" +
                "<rsb:set attr=\"_input.getop\" value=\"bullhorncrmadoSelect\" />" +
                "<rsb:set attr=\"_input.postop\" value=\"bullhorncrmadoInsert\" />" +
                "<rsb:set attr=\"_input.mergeop\" value=\"bullhorncrmadoUpdate\" />" +
                "<rsb:set attr=\"_input.deleteop\" value=\"bullhorncrmadoDelete\" />" +
                "<rsb:set attr=\"_input.GetDeletedOp\" value=\"bullhorncrmadoGetDeleted\" />" +
                "<rsb:call op=\"coreCreateSchema\">" +
                "<rsb:push />" +
                "</rsb:call>" +
                "</rsb:script>");
        // DownloadFile and the four OAuth and upload procedures after it share one pattern: set
        // operationName, then push bullhorncrmadoExecuteOperation. Within these scripts, the
        // operationName value is all that tells one procedure from another. DownloadFile requires
        // EntityType, EntityId and FileId.
        bullhornCrmScripts.put("DOWNLOADFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"DownloadFile\" description=\"Downloads a file that is attached to a specified entity. This stored procedure supports document management by retrieving attachments that users need to review or archive.\">" +
                "<input name=\"EntityType\" description=\"Specifies the entity type that is associated with the DownloadFile stored procedure. This input determines which entity's file data the system retrieves during the operation.\" xs:required=\"true\" values=\"Candidate,ClientContact,ClientCorporation,JobOrder,Opportunity,Placement\" />" +
                "<input name=\"EntityId\" description=\"Specifies the unique identifier (Id) of the entity whose file content is being requested. This input directs the system to locate the correct entity before retrieving the associated file.\" xs:required=\"true\" />" +
                "<input name=\"FileId\" description=\"Specifies the Id of the file that the DownloadFile stored procedure retrieves. This input ensures that the system selects the correct file record for download.\" xs:required=\"true\" />" +
                "<input name=\"OutputFolder\" description=\"Specifies the folder location that is used by the DownloadFile stored procedure to save the retrieved file. This input directs the system to write the file to the specified path when provided.\" other:ispath=\"true\" />" +
                "<input name=\"FileStream\" description=\"Represents the output-stream instance that is used to receive file data when OutputFolder input is not provided. This input allows callers to process file content directly without saving it to disk.\" streamoutput=\"true\" />" +
                "<output name=\"FileData\" description=\"Represents the Base64-encoded file content that is returned by the DownloadFile stored procedure when neither OutputFolder input nor FileStream input is provided. This output enables file retrieval directly through the stored procedure response.\" />" +
                "<output name=\"Success\" description=\"Returns a value of 'true' when the DownloadFile stored procedure completes the file retrieval successfully. It returns a value of 'false' when the system cannot locate, process, or deliver the requested file.\" />" +
                "</rsb:info>" +
                "<rsb:set attr=\"operationName\" value=\"DownloadFile\" />" +
                "<rsb:push op=\"bullhorncrmadoExecuteOperation\" />" +
                "</rsb:script>");
        // GetOAuthAccessToken takes an AuthMode of APP or WEB, defaulting to APP, plus callback,
        // verifier and state values; the wildcard input admits more. Its ExpiresIn output is
        // described as -1 when the token does not expire.
        bullhornCrmScripts.put("GETOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from BullhornCRM.\">" +
                "<input name=\"AuthMode\" description=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\" />" +
                "<input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL you have specified in the BullhornCRM app settings. Only needed when the Authmode parameter is Web.\" />" +
                "<input name=\"Verifier\" description=\"The verifier returned from BullhornCRM after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\" />" +
                "<input name=\"State\" description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the BullhornCRM authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" +
                "<input name=\"*\" />" +
                "<output name=\"OAuthAccessToken\" description=\"The access token used for communication with BullhornCRM.\" />" +
                "<output name=\"OAuthRefreshToken\" description=\"The OAuth refresh token. This is the same as the access token in the case of BullhornCRM.\" />" +
                "<output name=\"ExpiresIn\" description='The remaining lifetime on the access token. A -1 denotes that it will not expire.' />" +
                "<output name=\"RestUrl\" description='The rest URL used to communicate with the REST API. You can specify this value in the connection string after retrieving it from this stored procedure.' />"+
                "</rsb:info>" +
                "<rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" />" +
                "<rsb:push op=\"bullhorncrmadoExecuteOperation\" />" +
                "</rsb:script>");
        // GetOAuthAuthorizationURL returns a single URL output. CallbackUrl and State are optional
        // inputs passed through the same operation dispatch.
        bullhornCrmScripts.put("GETOAUTHAUTHORIZATIONURL.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the OAuthAccessToken from this URL.\">" +
                "<input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the BullhornCRM app settings.\" />" +
                "<input name=\"State\" description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the BullhornCRM authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />" +
                "<input name=\"*\" />" +
                "<output name=\"URL\" desc=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" />" +
                "</rsb:info>" +
                "<rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationUrl\" />" +
                "<rsb:push op=\"bullhorncrmadoExecuteOperation\" />" +
                "</rsb:script>");
        // RefreshOAuthAccessToken requires OAuthRefreshToken. It declares the same four outputs as
        // GetOAuthAccessToken: access token, refresh token, lifetime and REST URL.
        bullhornCrmScripts.put("REFRESHOAUTHACCESSTOKEN.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Use this procedure to refresh the access token.\">" +
                "<input name=\"OAuthRefreshToken\" xs:required=\"true\" desc=\"Set this to the refresh token you got during the authentication flow.\" />" +
                "<input name=\"*\" />" +
                "<output name=\"OAuthAccessToken\" desc='The authentication token returned from BullhornCRM. This can be used in subsequent calls to other operations for this particular service.' />" +
                "<output name=\"OAuthRefreshToken\" desc=\"The OAuth refresh token. This is the same as the access token in the case of BullhornCRM.\" />" +
                "<output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' />" +
                "<output name=\"RestUrl\" desc='The rest URL used to communicate with the REST API. You can specify this value in the connection string after retrieving it from this stored procedure.' />"+
                "</rsb:info>" +
                "<rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" />" +
                "<rsb:push op=\"bullhorncrmadoExecuteOperation\" />" +
                "</rsb:script>");
        // UploadFile takes the file either from FileLocation or from the streamed Content input,
        // with FileName naming streamed content. EntityType, EntityId and ExternalId are marked
        // required.
        bullhornCrmScripts.put("UPLOADFILE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"UploadFile\" description=\"Uploads a file to a specified entity. This stored procedure supports documentation workflows by allowing users to add attachments that enhance record completeness or compliance.\">" +
                "<input name=\"EntityType\" description=\"Specifies the entity type that is associated with the UploadFile stored procedure. This input determines which entity the system links to the uploaded file.\" xs:required=\"true\" values=\"Candidate,ClientContact,ClientCorporation,JobOrder,Opportunity,Placement\" />" +
                "<input name=\"EntityId\" description=\"Specifies the unique identifier (Id) of the entity that receives the uploaded file. This input ensures that the attachment is associated with the correct entity record.\" xs:required=\"true\" />" +
                "<input name=\"FileLocation\" description=\"Specifies the full file path of the file that the UploadFile stored procedure processes. This input directs the system to retrieve the local file content to include in the upload.\" other:ispath=\"true\" />" +
                "<input name=\"ExternalId\" description=\"Specifies the external Id that is associated with the file. This input allows external systems or integrations to reference the uploaded file consistently.\" xs:required=\"true\" />" +
                "<input name=\"ContentType\" description=\"Specifies the content type for the file that the UploadFile stored procedure uploads. This input enables the system to record the file's format for processing and retrieval.\" />" +
                "<input name=\"Description\" description=\"Specifies the descriptive comment that is associated with the uploaded file. This input provides additional context for users who view the attachment in Bullhorn CRM.\" />" +
                "<input name=\"Type\" description=\"Specifies the classification type that is associated with the uploaded file. This input allows the system to categorize the attachment for organizational and workflow purposes.\" />" +
                "<input name=\"Content\" description=\"Represents the input-stream content that is uploaded when the FileLocation input is not provided. This input enables direct streaming of file data without requiring a physical file path.\" streaminput=\"true\" />" +
                "<input name=\"FileName\" description=\"Specifies the name of the file that is uploaded when the Content input is provided. This input allows the system to assign a file name to streamed content during the upload process.\" xs:type=\"string\" required=\"false\" />" +
                "<output name=\"Success\" description=\"Returns a value of 'true' when the UploadFile stored procedure completes the file upload successfully. It returns a value of 'false' when the system cannot process or attach the file.\" />" +
                "<output name=\"FileId\" description=\"Represents the unique Id of the file that the UploadFile stored procedure attaches. This output enables the system or caller to reference the newly uploaded file in subsequent operations.\" />" +
                "</rsb:info>" +
                "<rsb:set attr=\"operationName\" value=\"UploadFile\" />" +
                "<rsb:push op=\"bullhorncrmadoExecuteOperation\" />" +
                "</rsb:script>");
        // Hidden procedure (other:ishidden) with an empty description. It and the trial-license
        // script both push coreInstallLicense and differ only in their inputs.
        bullhornCrmScripts.put("SYS_ACTIVATELICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
                "<input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" />" +
                "<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"coreInstallLicense\" />" +
                "</rsb:script>");
        // Hidden procedure that clears cached metadata. CacheType picks one of six cache kinds,
        // and Name narrows the clear to one table or procedure.
        bullhornCrmScripts.put("SYS_CLEARMETADATACACHE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
                "<input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
                "<input name=\"Name\" desc=\"The table or procedure name.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"coreClearMetadataCache\" />" +
                "</rsb:script>");
        // Hidden trial-license variant. Name, Email and FileLocation are all required, in place of
        // the ProductKey taken by the activation script.
        bullhornCrmScripts.put("SYS_INSTALLTRIALLICENSE.RSB", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
                "<input name=\"Name\" required=\"true\" desc=\"The user name.\" />" +
                "<input name=\"Email\" required=\"true\" desc=\"The user email address.\" />" +
                "<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />" +
                "</rsb:info>" +
                "<rsb:push op=\"coreInstallLicense\" />" +
                "</rsb:script>");
        // Internal table with no request script. It only declares the NextPageToken extension
        // column, a string of up to 255 characters tagged as an api_call extension.
        bullhornCrmScripts.put("SYS_EXTENSIONCOLUMNS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
                "<rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
                "<attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
                "</rsb:info>" +
                "</rsb:script>");
    }

    /**
     * Private, so instances come only from forConnection, which sets up both fields for the
     * requested connection.
     */
    private BullhornCrmMetadata() { }

    /**
     * Returns the script text for a file name such as FIND.RSD, matched without regard to case. It
     * returns null when the name is null, empty or not registered for this instance's connection.
     */
    public String getScript(String name) {
        String script = null;
        // Checking first means a null or empty name yields null instead of throwing from
        // toUpperCase.
        if(name != null && name.length() > 0) {
            // Upper-casing matches the stored keys: "Sys_Tables.rsd" becomes "SYS_TABLES.RSD".
            // toUpperCase() with no argument uses the default locale, so the key follows that
            // locale's casing rules.
            String key = name.toUpperCase();
            if(scripts.containsKey(key)) {
                script = scripts.get(key);
            }
        }
        return script;
    }

    /**
     * Returns the instance's list itself, not a copy. For the registered connection that is the
     * shared static list, so adding to or removing from it changes what every instance for that
     * connection sees.
     */
    public List<String[]> getViewDefinitions() {
        return viewDefinitions;
    }

    /**
     * True exactly when getScript finds text, so it follows the same null, empty-name and case
     * rules.
     */
    public boolean hasScript(String name) {
        return getScript(name) != null;
    }

    /**
     * Returns the stored upper-case keys, such as FIND.RSD, in the Hashtable's enumeration order,
     * which Hashtable does not define. Sort the result if a stable order is needed.
     */
    public String[] getScriptNames() {
        Enumeration<String> keys = scripts.keys();
        // The array is sized from scripts.size() before the loop. That equals the number of
        // enumerated keys only while the table stays unchanged during the loop.
        String[] names = new String[scripts.size()];
        int i = 0;
        // Fills the array with one key per element.
        while(keys.hasMoreElements()) {
            names[i++] = keys.nextElement();
        }
        return names;
    }

    /**
     * Shortcut for the one registered connection. forConnection upper-cases the name, so its mixed
     * case does not affect the lookup.
     */
    public static BullhornCrmMetadata getBullhornCrm() throws QueryException {
        return forConnection("BullhornCRM");
    }

    /**
     * Reports whether a connection name is registered, ignoring case. With the registrations
     * shown, only the name used by getBullhornCrm, in any casing, returns true.
     */
    public static boolean hasConnection(String connection) {
        // A null connection makes toUpperCase throw NullPointerException; unlike getScript, this
        // method has no null check.
        String key = connection.toUpperCase();
        return scriptsByConnection.containsKey(key);
    }

    /**
     * Always builds a new instance. For a registered name it points both fields at the shared
     * static collections. For any other name it returns an instance with its own empty table and
     * list, not null or an exception.
     */
    public static BullhornCrmMetadata forConnection(String connection) throws QueryException {
        String key = connection.toUpperCase();
        BullhornCrmMetadata bullhornCrmMetadata = new BullhornCrmMetadata();
        // Both static maps are filled under the same key by the initializer, so a key found here
        // also has a view list, and viewDefinitions is not left null.
        if(scriptsByConnection.containsKey(key)) {
            bullhornCrmMetadata.scripts = scriptsByConnection.get(key);
            bullhornCrmMetadata.viewDefinitions = viewDefinitionsByConnection.get(key);
        }
        return bullhornCrmMetadata;
    }

    /**
     * Creates the view list, registers it under the upper-cased connection key, then fills it. It
     * is called once, from the static initializer.
     */
    private static void registerViewDefinitions() {
        List<String[]> bullhornCrmViews = new ArrayList<String[]>();
        // The list is registered before it is filled, so the object in the map is the same one
        // addViewDefinitions appends to.
        viewDefinitionsByConnection.put("BullhornCRM".toUpperCase(), bullhornCrmViews);
        addViewDefinitions(bullhornCrmViews);
    }

    /**
     * Each view is a String array with the tag VIEW at index 0, followed by attribute name and
     * value pairs. Names sit at odd indexes, each followed by its value. EntityFiles and Find have
     * 8 pairs, 17 elements in all; SavedSearches lacks the requiredinputs pair, so it has 7 pairs
     * and 15 elements.
     */
    private static void addViewDefinitions(List<String[]> views) {
        // The endpoint, required inputs and repeat element repeat the values in the
        // ENTITYFILES.RSD script. The isInsertable, isUpdateable and isDeletable pairs, all false,
        // appear only here. Changing one copy without the other lets the two descriptions of the
        // view disagree.
        views.add(new String[]{"VIEW", "title", "EntityFiles", "description", "List the attached files to an entity.", "other:endpoint", "{0}entityFiles/{1}/{2}", "other:requiredinputs", "entitytype,entityid", "other:repeatelement", "/json/EntityFiles/", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // The endpoint holds a literal & here, while the Find script holds &amp; because that copy
        // sits inside XML. Both spell the same URL template.
        views.add(new String[]{"VIEW", "title", "Find", "description", "Execute a raw text search against the entities, ClientContact, JobOrder, Candidate, ClientCorporation, Lead, Opportunity.", "other:endpoint", "{0}find?query={1}&countPerEntity=100000", "other:repeatelement", "/json/data/", "other:requiredinputs", "query", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
        // Has no other:requiredinputs pair, matching the SavedSearches script, which declares no
        // required inputs.
        views.add(new String[]{"VIEW", "title", "SavedSearches", "description", "List the available saved searches.", "other:endpoint", "{0}savedSearch", "other:repeatelement", "/json/data/", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false"});
    }
}
