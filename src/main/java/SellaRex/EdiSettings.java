/*
 * Holds the options for EDI parsing and owns the parser that applies them. setEdiStandard replaces
 * the parser with one chosen by number and copies the stored options into it. The other setters
 * store a value and, when the current standard's parser supports it, push it straight into the
 * live parser, so options take effect whether they are set before or after the standard.
 * handleProperty maps named text properties onto these fields, and onEvent turns validation events
 * into reports or failures according to the strict level. Schema files are gathered in a SchemaSet
 * and can be listed as an indented text tree.
 */
package SellaRex;

import java.util.Vector;

public class EdiSettings extends PropertyComponent implements EdiEventListener
{
    /**
     * Number of the parser kind built by setEdiStandard, 0 to 7; the setters use it to know which
     * parser class they may cast to.
     */
    private int ediStandard;
    private int schemaFormat;
    /**
     * 0 ignores validation events, 1 reports them, 2 fails on them; see setValidationLevel.
     */
    private int strictLevel;
    private String loopIdentifier;
    private String rootElement;
    private String schemaVersion;
    private String schemaType;
    private String schemaDictionaryFile;
    private boolean isaRepetition;
    private boolean allowSpaceDelimiter;
    private boolean checkIsaQualifiers;
    private boolean allowGs6Digits;
    private boolean outputCommentsJson;
    private String jsonElementPrefix;
    /**
     * 0 off, 1 on, or 2 when UseXMLComments was written as "2".
     */
    private int xmlCommentMode;
    private SchemaSet schemaFiles;
    private EdiParser parser;
    
    public EdiSettings(final Object caller) {
        super(caller);
        this.ediStandard = 0;
        this.schemaFormat = 0;
        this.strictLevel = 1;
        this.loopIdentifier = "Loop";
        this.rootElement = "";
        this.schemaVersion = "";
        this.schemaType = "";
        this.schemaDictionaryFile = "";
        this.isaRepetition = true;
        this.allowSpaceDelimiter = true;
        this.checkIsaQualifiers = true;
        this.allowGs6Digits = false;
        this.outputCommentsJson = true;
        this.jsonElementPrefix = "";
        this.xmlCommentMode = 0;
        this.schemaFiles = new SchemaSet();
        // The default parser is built with its own defaults; the option fields above reach it only
        // through a later setter or setEdiStandard.
        this.parser = new X12Parser();
    }
    
    public String getOutputName() {
        return this.parser.getName();
    }
    
    public int getEdiStandard() {
        return this.ediStandard;
    }
    
    // Replaces the parser with one for the given standard, applying the current options.
    public void setEdiStandard(final int standard) {
        // A number outside 0 to 7 is stored, but the previous parser is kept.
        this.ediStandard = standard;
        // Standards 0, 2 and 6 take the repetition and space-delimiter options, only 0 takes the
        // GS6 date option, only 6 takes the JSON prefix and comments, and 3, 4, 5 and 7 take none
        // of the stored options.
        switch (this.ediStandard) {
			case 0: {
            this.parser = new X12Parser(this.isaRepetition);
            ((X12Parser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
            this.parser.setCheckQualifiers(this.checkIsaQualifiers);
            ((X12Parser)this.parser).setAllowGs6Digits(this.allowGs6Digits);
            break;
			}
			case 1: {
            this.parser = new QualifierCheckParser();
            this.parser.setCheckQualifiers(this.checkIsaQualifiers);
            break;
			}
			case 2: {
            this.parser = new IsaEnvelopeParser(this.isaRepetition);
            ((IsaEnvelopeParser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
            this.parser.setCheckQualifiers(this.checkIsaQualifiers);
            break;
			}
			case 3: {
            this.parser = new RecordParser();
            break;
			}
			case 4: {
            this.parser = new SegmentParser();
            break;
			}
			case 5: {
            this.parser = new TextParser();
            break;
			}
			case 6: {
            this.parser = new JsonEdiParser();
            ((JsonEdiParser)this.parser).setRepetitionSeparator(this.isaRepetition);
            ((JsonEdiParser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
            ((JsonEdiParser)this.parser).setElementPrefix(this.jsonElementPrefix);
            ((JsonEdiParser)this.parser).setOutputComments(this.outputCommentsJson);
            this.parser.setCheckQualifiers(this.checkIsaQualifiers);
            break;
			}
			case 7: {
            this.parser = new RawParser();
            break;
			}
        }
    }
    
    public int getSchemaFormat() {
        return this.schemaFormat;
    }
    
    public void setSchemaFormat(final int format) {
        this.schemaFormat = format;
    }
    
    public int getStrictLevel() {
        return this.strictLevel;
    }
    
    public void setStrictLevel(final int level) {
        this.strictLevel = level;
    }
    
    public boolean isIsaRepetitionSeparator() {
        return this.isaRepetition;
    }
    
    public void setIsaRepetitionSeparator(final boolean isa11) {
        this.isaRepetition = isa11;
        // The cast holds because setEdiStandard keeps ediStandard and the parser's class in step.
        if (this.ediStandard == 0) {
            ((X12Parser)this.parser).setRepetitionSeparator(this.isaRepetition);
        }
        if (this.ediStandard == 2) {
            ((IsaEnvelopeParser)this.parser).setRepetitionSeparator(this.isaRepetition);
        }
        if (this.ediStandard == 6) {
            ((JsonEdiParser)this.parser).setRepetitionSeparator(this.isaRepetition);
        }
    }
    
    public boolean isAllowSpaceDelimiter() {
        return this.allowSpaceDelimiter;
    }
    
    public void setAllowSpaceDelimiter(final boolean allowSpace) {
        this.allowSpaceDelimiter = allowSpace;
        if (this.ediStandard == 0) {
            ((X12Parser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
        }
        if (this.ediStandard == 2) {
            ((IsaEnvelopeParser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
        }
        if (this.ediStandard == 6) {
            ((JsonEdiParser)this.parser).setAllowSpaceDelimiter(this.allowSpaceDelimiter);
        }
    }
    
    public String getJsonElementPrefix() {
        return this.jsonElementPrefix;
    }

    public void setJsonElementPrefix(final String jsonElementPrefix) {
        this.jsonElementPrefix = jsonElementPrefix;
        if (this.ediStandard == 6) {
            ((JsonEdiParser)this.parser).setElementPrefix(this.jsonElementPrefix);
        }
    }
    
    public boolean isCheckIsaQualifiers() {
        return this.checkIsaQualifiers;
    }
    
    public void setCheckIsaQualifiers(final boolean isaQualifiers) {
        this.checkIsaQualifiers = isaQualifiers;
        // Unlike the other options, this one goes to any parser, and only when it differs from
        // what the parser already holds.
        if (this.parser != null && this.parser.isCheckQualifiers() != this.checkIsaQualifiers) {
            this.parser.setCheckQualifiers(this.checkIsaQualifiers);
        }
    }
    
    public boolean isAllowGs6Digits() {
        return this.allowGs6Digits;
    }
    
    public void setAllowGs6Digits(final boolean allowGs6Digits) {
        this.allowGs6Digits = allowGs6Digits;
        if (this.ediStandard == 0 && this.parser != null) {
            ((X12Parser)this.parser).setAllowGs6Digits(this.allowGs6Digits);
        }
    }
    
    public int getXmlCommentMode() {
        return this.xmlCommentMode;
    }
    
    public void setXmlCommentMode(final int mode) {
        this.xmlCommentMode = mode;
    }
    
    public boolean isOutputCommentsJson() {
        return this.outputCommentsJson;
    }
    
    public void setOutputCommentsJson(final boolean outputCommentsJson) {
        this.outputCommentsJson = outputCommentsJson;
        if (this.ediStandard == 6) {
            ((JsonEdiParser)this.parser).setOutputComments(this.outputCommentsJson);
        }
    }
    
    public SchemaSet getSchemaFiles() {
        return this.schemaFiles;
    }
    
    public void setSchemaFiles(final SchemaSet schemaFiles) {
        this.schemaFiles = schemaFiles;
    }
    
    protected ParseNode getParserRoot() {
        // Reads from whichever parser is current, so it follows the most recent setEdiStandard.
        return this.parser.getRoot();
    }
    
    protected void setParserRoot(final ParseNode root) {
        this.parser.setRoot(root);
    }
    
    protected EdiParser getParser() {
        return this.parser;
    }
    
    @Override
    protected String handleProperty(final Property prop) throws EdiException {
        if (prop.is("XsdLoopIdentifier")) {
            if (prop.isRead()) {
                return this.loopIdentifier;
            }
            this.loopIdentifier = prop.getValue();
        }
        else if (prop.is("XsdRootElement")) {
            if (prop.isRead()) {
                return this.rootElement;
            }
            this.rootElement = prop.getValue();
        }
        else if (prop.is("ISA11IsRepetitionSeparator")) {
            if (prop.isRead()) {
                return this.isIsaRepetitionSeparator()+"";
            }
            this.setIsaRepetitionSeparator(prop.getBooleanValue());
        }
        else if (prop.is("AllowSpaceCharAsComponentDelimiter")) {
            if (prop.isRead()) {
                return this.isAllowSpaceDelimiter()+"";
            }
            this.setAllowSpaceDelimiter(prop.getBooleanValue());
        }
        else if (prop.is("CheckISAQualifiers")) {
            if (prop.isRead()) {
                return this.isCheckIsaQualifiers()+"";
            }
            this.setCheckIsaQualifiers(prop.getBooleanValue());
        }
        else if (prop.is("X12AllowGS6DigitsDate")) {
            if (prop.isRead()) {
                return this.isAllowGs6Digits()+"";
            }
            this.setAllowGs6Digits(prop.getBooleanValue());
        }
        else {
            // printSchemas is read-only; a write to it falls through the chain below to the base
            // class.
            if (prop.is("printSchemas") && prop.isRead()) {
                return this.describeSchemaFiles();
            }
            if (prop.is("SchemaVersion")) {
                if (prop.isRead()) {
                    return this.schemaVersion;
                }
                this.schemaVersion = prop.getValue();
            }
            else if (prop.is("SchemaType")) {
                if (prop.isRead()) {
                    return this.schemaType;
                }
                this.schemaType = prop.getValue();
            }
            else if (prop.is("SchemaDictionaryFile")) {
                if (prop.isRead()) {
                    return this.schemaDictionaryFile;
                }
                this.schemaDictionaryFile = prop.getValue();
            }
            else if (prop.is("AddSchemaFilename") && !prop.isRead()) {
                this.schemaFiles.add(prop.getValue());
            }
            else if (prop.is("UseXMLComments")) {
                if (prop.isRead()) {
                    // Mode 2 reads back as "False", since only mode 1 reports "True".
                    return (this.getXmlCommentMode() == 1) ? "True" : "False";
                }
                // The exact text "2" after trimming selects mode 2; any other value is read as a
                // boolean and gives mode 1 or 0.
                if (prop.getValue().trim().equals("2")) {
                    this.setXmlCommentMode(prop.getIntValue());
                }
                else {
                    this.setXmlCommentMode(prop.getBooleanValue() ? 1 : 0);
                }
            }
            else if (prop.is("OutputCommentsToJSON")) {
                if (prop.isRead()) {
                    return this.isOutputCommentsJson()+"";
                }
                this.setOutputCommentsJson(prop.getBooleanValue());
            }
            else if (prop.is("StrictSchemaValidation")) {
                if (prop.isRead()) {
                    return this.getStrictLevel()+"";
                }
                // Writes take words or digits (see setValidationLevel) while reads give the
                // number, e.g. writing "Warn" reads back "1".
                this.setValidationLevel(prop.getValue());
            }
            else if (prop.is("EDIStandard")) {
                if (prop.isRead()) {
                    return this.getEdiStandard()+"";
                }
                this.setEdiStandard(prop.getIntValue());
            }
            else if (prop.is("CacheJSONSchemas")) {
                if (prop.isRead()) {
                    return JsonSchemaCache.enabled+"";
                }
                // The cache switch is static, so it affects every instance; turning it off also
                // empties the cache.
                JsonSchemaCache.enabled = prop.getBooleanValue();
                if (!prop.getBooleanValue()) {
                    JsonSchemaCache.clear();
                }
            }
            else if (prop.is("ClearSchemaCache")) {
                // Clears the cache on both read and write, and returns "".
                JsonSchemaCache.clear();
            }
            else if (prop.is("JSONElementPrefix")) {
                if (prop.isRead()) {
                    return this.getJsonElementPrefix()+"";
                }
                this.setJsonElementPrefix(prop.getValue());
            }
            else {
                // SchemaFormat is the last name checked before the base class.
                if (!prop.is("SchemaFormat")) {
                    return super.handleProperty(prop);
                }
                if (prop.isRead()) {
                    return this.getSchemaFormat()+"";
                }
                this.setSchemaFormat(prop.getIntValue());
            }
        }
        return "";
    }
    
    // Strict level 1 reports the event, level 2 fails, anything else ignores it.
    @Override
    public void onEvent(final int level, final String offset, final int len, final String segment, final String element, final String value, final String elementValue, final int position, final int ccnt, final int scnt) {
        if (this.getStrictLevel() == 1) {
            // Arguments are passed by position, so onEventDetails's position receives the offset,
            // line the element, column the value, offset the element value, and desc, severity and
            // length receive the position and the two counts.
            this.onEventDetails(level, offset, len, segment, element, value, elementValue, position, ccnt, scnt);
        }
        else if (this.getStrictLevel() == 2) {
            // Level 2 stops with error 1099 carrying the offset.
            throw new EdiException(1099, offset);
        }
    }
    
    /**
     * Empty here; overriding it is how a subclass receives reported events.
     */
    public void onEventDetails(final int level, final String position, final int len, final String segment, final String line, final String column, final String offset, final int desc, final int severity, final int length) {
    }
    
    private String describeSchemaFiles() {
        // Lists each schema file's name and then its nodes, indented by two spaces per level, e.g.
        // "  ST[1,1]"; files are separated by a dashed line, and all lines end in CRLF.
        final StringBuilder sb = new StringBuilder();
        final Vector files = this.schemaFiles.getFiles();
        for (int j = 0; j < files.size(); ++j) {
            final Object file = files.get(j);
            if (file instanceof SchemaFile) {
                final SchemaFile schema = (SchemaFile)file;
                int tabs = 0;
                // The separator depends on the list index, so a non-schema entry at index 0 still
                // puts a separator before the first file printed.
                if (j > 0) {
                    sb.append("\r\n------------------------------------------\r\n");
                }
                sb.append(schema.getName());
                sb.append("\r\n");
                // Top-level nodes start at an indent of 2 spaces.
                ++tabs;
                ++tabs;
                for (int i = 0; i < schema.getChildCount(); ++i) {
                    final SchemaNode child = ((SchemaNode)schema).getChild(i);
                    if (child instanceof SchemaNode) {
                        this.appendSchemaTree(tabs, child, sb);
                    }
                }
            }
        }
        return sb.toString();
    }
    
    private void appendSchemaTree(final int tabs, final SchemaNode node, final StringBuilder sb) {
        for (int i = 0; i < tabs; ++i) {
            sb.append(" ");
        }
        sb.append(node.getName());
        // Unused nodes show [NOT USED] instead of their occurrence bounds.
        if (node.isUnused()) {
            sb.append("[NOT USED]");
        }
        else {
            sb.append("[");
            sb.append(node.getMinOccurs());
            sb.append(",");
            sb.append(node.getMaxOccurs());
            sb.append("]");
        }
        sb.append("\r\n");
        // Each level adds two spaces, so a grandchild of a top-level node is indented by 6.
        final int newTabs = tabs + 2;
        for (int j = 0; j < node.getChildCount(); ++j) {
            final SchemaNode child = node.getChild(j);
            if (child instanceof SchemaNode) {
                this.appendSchemaTree(newTabs, child, sb);
            }
        }
    }
    
    private void setValidationLevel(final String value) {
        // "Fail" or "2" gives 2, "Warn" or "1" gives 1, and any other text, including "0" or " 2",
        // gives 0; the words compare without case, the digits exactly.
        if (!value.equalsIgnoreCase("Fail") && !value.equals("2")) {
            if (!value.equalsIgnoreCase("Warn") && !value.equals("1")) {
                this.strictLevel = 0;
            }
            else {
                this.strictLevel = 1;
            }
        }
        else {
            this.strictLevel = 2;
        }
    }
    
    SchemaFile findSchema(final String name) {
        // Passes the current parser along with the name.
        return this.schemaFiles.find(this.getParser(), name);
    }
    
    char readCharProperty(final Property prop) throws EdiException {
        // Requires a one-character value; an empty value is an error here.
        return this.parseChar(prop, false);
    }
    
    char parseChar(final Property prop, final boolean emptyIsNull) throws EdiException {
        final String val = prop.getValue();
        // Example: "~" gives '~', "" gives '\0' only when emptyIsNull is true, and "ab" always
        // throws with the property name.
        if (val.length() == 1) {
            return val.charAt(0);
        }
        if (emptyIsNull && val.length() == 0) {
            return '\0';
        }
        throw new EdiException(0, "Invalid value for property: " + prop.getName());
    }
}
