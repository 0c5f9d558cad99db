/*
 * Runs a stored procedure described by a script of the connection. `call` fills an input set from
 * the call's arguments and the script's set values, then dispatches on the script's top-level
 * operation. The dispatch goes to schema export, the OAuth and file operations, or a metadata
 * cache clear. Each handler writes named values into a shared output set, which `call` turns into
 * a one-row result shaped by the script's declared outputs.
 */
package SellaRex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

/**
 * The procedures of BullhornCrmMetadata: a call's arguments become the inputs the script declares
 * (positional ones in their order, named ones by name), the values the script sets are added, and
 * the operation it names runs; its outputs are one row with a column per declared output.
 */
class ScriptOperations {

    /**
     * A parameter counts as required when its plain required attribute, or else its xs:required
     * one, reads as true; a missing or unreadable value means not required.
     */
    static boolean isRequired(AttributeSet param) {
        return StringUtils.toBoolean(StringUtils.coalesce(param.get("required"), param.get("xs:required")), false);
    }

    /**
     * The procedure's script is looked up by its name plus the .RSB extension. The result always
     * has exactly one row, even when the operation sets no output.
     */
    static QueryResult call(Connection2 connection, CallStatement call) throws QueryException {
        ScriptInfo script = ScriptInfo.forName(call.getProcedureName() + ".RSB");
        if (script == null) {
            throw new QueryException("Procedure not found: " + call.getProcedureName() + ".", 0, ErrorCategory.SQL, null);
        }
        AttributeSet input = new AttributeSet();
        int position = 0;
        // Inputs are visited in the script's declared order, which is what lets positional
        // arguments line up with them.
        for (AttributeSet param : script.getInputs()) {
            String name = param.get("name");
            WhereClause value = null;
            // Named arguments match the input name ignoring case; if several differ only in case,
            // the last one met wins.
            for (String given : call.getNamedArguments().keySet()) {
                if (given.equalsIgnoreCase(name)) {
                    value = call.getNamedArguments().get(given);
                }
            }
            // Positional arguments are taken only for inputs that got no named value, and never
            // for an input named "*". The position advances only when one is consumed, so with
            // inputs A, B, C and a call (x, C => z), A gets x, B gets nothing and C gets z.
            if (value == null && !name.equals("*") && position < call.getArguments().size()) {
                value = call.getArguments().get(position++);
            }
            // Only parameter references give a value here; any other argument expression is
            // treated as absent, and may then fail the required check.
            Object v = value instanceof ParamRef ? ((ParamRef) value).getValue().getObject() : null;
            // Binary values are passed on as Base64 text; other values use their text form.
            if (v instanceof byte[]) {
                input.set(name, Base64.getEncoder().encodeToString((byte[]) v));
            } else if (v != null) {
                input.set(name, FilterHelper.valueText(value));
            } else if (isRequired(param)) {
                throw new QueryException("The input " + name + " of the procedure " + script.getTitle() + " is required.", 0, ErrorCategory.SQL, null);
            }
        }
        // Script settings are applied after the arguments, so they override an argument of the
        // same name. A leading "_input." is stripped, so "_input.operationName" becomes the input
        // operationName.
        for (String name : script.getSettings().names()) {
            input.set(name.replace("_input.", ""), script.getSettings().get(name));
        }
        AttributeSet output = new AttributeSet();
        // With no method, getOperation gives the op of the script's top-level push or call, which
        // picks the handler.
        switch (script.getOperation(null)) {
        case "coreCreateSchema":
            createSchema(connection, input, output);
            break;
        case "bullhorncrmadoExecuteOperation":
            executeOperation(connection, input, output);
            break;
        case "coreClearMetadataCache":
            connection.clearMetadataCache();
            break;
        case "coreInstallLicense":
            throw new QueryException("Licences cannot be installed or activated with this driver.", 0, ErrorCategory.GENERAL, null);
        default:
            throw new QueryException("The operation " + script.getOperation(null) + " is not supported.", 0, ErrorCategory.SQL, null);
        }
        List<AttributeSet> outputs = script.getOutputs();
        FieldDef[] fields = new FieldDef[outputs.size()];
        Object[] row = new Object[outputs.size()];
        // Every output column is typed as string; an output the operation did not set is null in
        // the row.
        for (int i = 0; i < fields.length; i++) {
            fields[i] = new FieldDef(outputs.get(i).get("name"), "string");
            row[i] = output.get(outputs.get(i).get("name"));
        }
        MemoryResult result = new MemoryResult(fields);
        result.addRow(row);
        return result;
    }

    /** Whether a procedure needs a REST session (CreateSchema, DownloadFile, UploadFile); the OAuth, licence and cache ones do not. */
    static boolean needsSession(String procedure) throws QueryException {
        ScriptInfo script = ScriptInfo.forName(procedure + ".RSB");
        // A script whose settings name an operation needs a session only for the two file
        // operations. One without that setting needs a session only when its op is schema
        // creation.
        String operation = script == null ? null : script.getSettings().get("operationName");
        return script != null && (operation == null ? "coreCreateSchema".equals(script.getOperation(null))
                : operation.equals("DownloadFile") || operation.equals("UploadFile"));
    }

    /**
     * Dispatches on the operationName input, which normally comes from the script's settings. File
     * operations leave first, before any OAuth attributes are built.
     */
    private static void executeOperation(Connection2 connection, AttributeSet input, AttributeSet output) throws QueryException {
        String operation = input.get("operationName");
        if (operation.equals("DownloadFile") || operation.equals("UploadFile")) {
            fileOperation(connection, operation, input, output);
            return;
        }
        AttributeSet attributes = new AttributeSet();
        // The OAuth attributes start from the connection's properties, and the call's inputs then
        // override the callback URL, state, verifier and refresh token.
        StringUtils.copy(connection.getProperties(), attributes, true);
        attributes.set("callbackurl", input.get("CallbackUrl"));
        attributes.set("state", input.get("State"));
        attributes.set("oauthverifier", input.get("Verifier"));
        attributes.set("oauthrefreshtoken", StringUtils.coalesce(input.get("OAuthRefreshToken"), connection.getProperty("oauthrefreshtoken")));
        DefaultConnectorContext context = new DefaultConnectorContext(connection, attributes);
        OAuthRequest request = OAuthRequest.fromAttributes(attributes);
        // The authorization URL is only computed and returned; no token exchange happens and
        // nothing is stored.
        if (operation.equals("GetOAuthAuthorizationUrl")) {
            output.set("URL", OAuthFlow.authorizationUrl(request));
            return;
        }
        // Any operation name other than the two checked here is handled as a token refresh.
        if (operation.equals("GetOAuthAccessToken")) {
            OAuthFlow.run(request, context, true, 1);
        } else {
            OAuthFlow.refresh(request, context);
        }
        // Tokens are stored first; then everything the flow left in the context's output is copied
        // to the procedure's outputs.
        OAuthPasswordAuthenticator.storeTokens(context, request);
        StringUtils.copy(context.getOutput(), output, true);
    }

    private static void fileOperation(Connection2 connection, String operation, AttributeSet input, AttributeSet output) throws QueryException {
        // The base URL is the REST URL plus file/EntityType/EntityId, each part URL-encoded, so
        // the REST URL is expected to end with a slash.
        String url = connection.getRestUrl() + "file/" + StringUtils.encode(input.get("EntityType")) + "/" + StringUtils.encode(input.get("EntityId"));
        AttributeSet props = new AttributeSet();
        StringUtils.copy(connection.getProperties(), props, true);
        try {
            if (operation.equals("DownloadFile")) {
                props.set("url", url + "/" + StringUtils.encode(input.get("FileId")));
                props.set("repeatelementxpath", "/json/File");
                // The first record of the response's /json/File element is taken as the file.
                AttributeSet file = (AttributeSet) new RestCommand(connection.getContext(), new ResultOptions(), props, null).execute().get(0);
                if (StringUtils.isNullOrEmpty(input.get("OutputFolder"))) {
                    output.set("FileData", file.get("fileContent"));
                } else {
                    // Only the last segment of the returned name is used, so a name with
                    // directories still lands directly in OutputFolder. The Base64 content is
                    // decoded to raw bytes before writing.
                    Files.write(Paths.get(input.get("OutputFolder"), Paths.get(file.get("name")).getFileName().toString()),
                            Base64.getDecoder().decode(file.get("fileContent")));
                }
                output.set("Success", "true");
                return;
            }
            String location = input.get("FileLocation");
            // FileLocation takes precedence: the local file is read and Base64-encoded. Content is
            // used as given only when no location is set.
            String content = location == null ? input.get("Content") : Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(location)));
            if (content == null) {
                throw new QueryException("FileLocation or Content is required.", 0, ErrorCategory.SQL, null);
            }
            // The upload body is a JSON object with a fixed fileType; its name is the local file's
            // name when a location was given, else the FileName input.
            QueryParam body = new QueryParam(QueryParamKind.OBJECT);
            body.add(new QueryParam(QueryParamKind.VALUE, "externalID", input.get("ExternalId"), QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "fileContent", content, QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "fileType", "SAMPLE", QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "name",
                    location == null ? input.get("FileName") : Paths.get(location).getFileName().toString(), QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "contentType", input.get("ContentType"), QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "description", input.get("Description"), QueryParam.TYPE_STRING));
            body.add(new QueryParam(QueryParamKind.VALUE, "type", input.get("Type"), QueryParam.TYPE_STRING));
            StringBuilder json = new StringBuilder();
            body.write("", json, true);
            props.set("url", url);
            props.set("requesttype", "put");
            props.set("postdata", json.toString());
            // The new file's id is read from the first record of the PUT response.
            AttributeSet answer = (AttributeSet) new RestCommand(connection.getContext(), new ResultOptions(), props, null).execute().get(0);
            output.set("FileId", answer.get("fileId"));
            output.set("Success", "true");
        } catch (IOException e) {
            throw new QueryException("The file could not be read or written: " + e.getMessage(), 0, ErrorCategory.GENERAL, e);
        }
    }

    /** The schema of a table as a script in the format of the built-in ones; written to FileName, else returned as FileData. */
    private static void createSchema(Connection2 connection, AttributeSet input, AttributeSet output) throws QueryException {
        // The script is built by hand in the same shape ScriptInfo reads: an info element with
        // title, description and other:* settings, one attr per column, then one script element
        // per given method.
        EntityDef table = FilterHelper.getEntity(connection, input.get("TableName"), true);
        StringBuilder xml = new StringBuilder("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://apiscript.com/ns?v1\""
                + " xmlns:other=\"http://apiscript.com/ns?v1\">\n  <api:info title=\"").append(xml(table.getName())).append("\" description=\"")
                .append(xml(StringUtils.coalesce(table.getProperty("Description"), table.getProperty("description")))).append('"');
        // Only other:* properties are copied from the table, as attributes of the info element.
        for (String key : table.getProperties().names()) {
            if (key.startsWith("other:")) {
                xml.append(' ').append(key).append("=\"").append(xml(table.getProperty(key))).append('"');
            }
        }
        xml.append(">\n");
        for (FieldDef field : connection.getColumns(table.getName()).getFields()) {
            xml.append("    <attr name=\"").append(xml(field.getName())).append("\" xs:type=\"").append(xml(field.getTypeName()))
                    .append("\" key=\"").append(field.isKey()).append("\" readonly=\"").append(field.isReadOnly()).append('"');
            // columnsize is written only for a positive size, so zero or unknown sizes leave the
            // attribute out.
            if (field.getColumnSize() > 0) {
                xml.append(" columnsize=\"").append(field.getColumnSize()).append('"');
            }
            xml.append(" description=\"").append(xml(field.getProperty("Description"))).append('"');
            for (String key : field.getPropertyNames()) {
                if (key.startsWith("other:")) {
                    xml.append(' ').append(key).append("=\"").append(xml(field.getProperty(key))).append('"');
                }
            }
            xml.append(" />\n");
        }
        xml.append("  </api:info>\n");
        // Each pair maps a method to the input that names its op, for example POST to postop. A
        // method element is written only when that input is set, and ScriptInfo.read later maps
        // its call op back to that method.
        String[][] methods = { { "GET", "getop" }, { "POST", "postop" }, { "MERGE", "mergeop" }, { "DELETE", "deleteop" }, { "GETDELETED", "GetDeletedOp" } };
        for (String[] method : methods) {
            if (input.get(method[1]) != null) {
                xml.append("  <api:script method=\"").append(method[0]).append("\"><api:call op=\"").append(xml(input.get(method[1])))
                        .append("\"><api:push /></api:call></api:script>\n");
            }
        }
        xml.append("</api:script>\n");
        byte[] bytes = xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Without a FileName the script bytes come back Base64-encoded as FileData; with one they
        // are written to that path and FileData stays unset.
        if (StringUtils.isNullOrEmpty(input.get("FileName"))) {
            output.set("FileData", Base64.getEncoder().encodeToString(bytes));
        } else {
            try {
                Path file = Paths.get(input.get("FileName"));
                Files.write(file, bytes);
            } catch (IOException e) {
                throw new QueryException("The schema could not be written: " + e.getMessage(), 0, ErrorCategory.GENERAL, e);
            }
        }
        output.set("Result", "true");
    }

    /**
     * Ampersands are replaced first so the entities added by the later replacements are not
     * escaped again: a<b&c becomes a&lt;b&amp;c. Null gives an empty string.
     */
    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
