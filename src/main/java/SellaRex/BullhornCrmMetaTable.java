/*
 * Builds the column list for a Bullhorn CRM table or view from entity metadata. loadColumns first
 * runs initialize, which resolves the table definition and takes one of three paths. Saved-search
 * tables and associated-entity link tables write their columns straight to metadataBuilder. The
 * third path only sets the meta URL. On that path, field records become ColumnInfo objects in the
 * inherited columns list, and a resolved parent entity is used to build nested internal paths.
 * When the table opts in, search-endpoint records reach processRecord to mark sortable columns;
 * the list is then sorted, parent properties go onto the Id column, and finishColumns runs.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class BullhornCrmMetaTable extends MetaTableBase
{
    private String catalogName;
    private String schemaName;
    /**
     * Set only in loadColumns, right before the search records are loaded; processRecord does
     * nothing while it is false.
     */
    private boolean usesSearchEndpoint = false;
    private boolean useMetaUrl;
    private boolean useDisplayNames;
    private String parentEntityName;
    /**
     * Either the entry for this table in BullhornConfig.entityConfigs or a new table built while
     * inferring the parent, holding keys such as other:pluralentityname and
     * other:subrepeatelement.
     */
    private Hashtable<String,String> parentEntityProperties;
    private String primaryEntityName;
    private boolean verifyEntitlements;
    private EntityDef[] entityTables;
    /**
     * Shared by every buildColumnName call on this instance, so names stay unique across regular,
     * composite and pseudo columns.
     */
    private final HashSet<String> generatedColumnNames = new HashSet<>();

    @Override
    public void loadColumns() throws QueryException
    {
        // initialize must run first because it sets tableDef, url and useMetaUrl. Only its third
        // path sets useMetaUrl to true; after the saved-search or associated-entity paths this
        // method does nothing more.
        initialize();

        schemaName = connection.getSchema();
        catalogName = connection.getCatalog();

        if (useMetaUrl)
        {
            // primaryEntityName is later read by isExcludedField in addFieldColumn, and entityName
            // builds the search URL.
            String entityName = primaryEntityName = EntityHelper.resolveEntityName(connection, tableDef);
            options.set("repeatelementxpath#", "/json/fields");
            options.set("repeatelementxpath#", "/json/fields/fields");
            options.set("url", url);
            options.set("requesttype", "get");

            // process metadata to find out parent entity details
            FieldMetadataReader helper = new FieldMetadataReader(metadataBuilder, requestContext, options, null, null);
            // resolveParentEntity must run before the loop, because addFieldColumn reads
            // parentEntityName and parentEntityProperties to build internal paths.
            List fieldMetadata = helper.read();

            parentEntityName = resolveParentEntity(fieldMetadata);

            final int fieldLen = fieldMetadata.size();
            DataRecord fieldRecord;
            for (int i = 0; i < fieldLen; i++)
            {
                fieldRecord = (DataRecord) fieldMetadata.get(i);
                addFieldColumn(fieldRecord);
            }

            String useSearchEndpoint = tableDef.getProperty("other:usesearchendpoint");
            if (ConfigUtil.parseBoolean(useSearchEndpoint, false))
            {
                // The flag must be true before loadRecords runs, since processRecord ignores
                // records otherwise. The field columns must already be in the list, because
                // markSortable can only update existing columns. With entityName Candidate the URL
                // becomes baseUrl followed by search/Candidate.
                usesSearchEndpoint = true;
                url = ConfigUtil.formatAll("{0}search/{1}", new String[] { baseUrl, entityName });
                options.set("url", url);
                options.set("repeatelementxpath", "/json/searchFields");
                metadataBuilder.loadRecords(requestContext, options, this);

                // add fake column named "LuceneQuery"
                ColumnInfo luceneColumn = new ColumnInfo(buildPlainName("LuceneQuery"));
                // Being locked, this column ends up neither insertable nor updateable in
                // addColumnInfo.
                luceneColumn.pseudoColumn = true;
                luceneColumn.setSchemaName(schemaName);
                luceneColumn.setCatalogName(catalogName);
                luceneColumn.setDescription("Enter a Lucene query to send it directly to the BullhornCRM API. Note that other filters won't work if this is specified.");
                luceneColumn.setLocked(true);
                columns.add(luceneColumn);
            }

            // Sort the final list of columns
            sortColumns(columns, new ColumnInfo(""));

            // apply the parent entity properties to the Id column, unless other:ParentEntityName is specified by the user
            if (!ConfigUtil.isNullOrEmpty(parentEntityName) && ConfigUtil.isNullOrEmpty(tableDef.getProperty("other:parententityname")))
            {
                // parentEntityProperties is non-null here: with no override, a non-empty parent
                // name came either from entityConfigs, whose key was checked, or from the table
                // built during inference. columns must not be empty, or get(0) throws.
                ColumnInfo column;
                ColumnInfo idField = columns.get(0); // the first column when none is named Id
                for (int i=0; i<columns.size(); i++)
                {
                    column = columns.get(i);

                    if (ConfigUtil.areEqual(column.getName(), "Id"))
                    {
                        idField = column;
                        break;
                    }
                }

                // Each key of parentEntityProperties is copied onto that single column.
                Enumeration parentProperties = parentEntityProperties.keys();
                String parentProp;
                while (parentProperties.hasMoreElements())
                {
                    parentProp = (String) parentProperties.nextElement();
                    idField.setProperty(parentProp, parentEntityProperties.get(parentProp));
                }
            }

            finishColumns();
        }
    }

    /**
     * Returns the parent entity name and fills parentEntityProperties, or returns null when
     * nothing matches. A user override or an entityConfigs entry for the lower-cased table name
     * takes precedence. In that case the properties are the config entry, and the override name
     * wins over the entry's other:parententityname.
     */
    private String resolveParentEntity(List fieldMetadata) throws QueryException
    {
        final String overrideParentEntityName = tableDef.getProperty("other:parententityname");
        if (!ConfigUtil.isNullOrEmpty(overrideParentEntityName) || BullhornConfig.entityConfigs.containsKey(ConfigUtil.toLower(tableName)))
            { parentEntityProperties = BullhornConfig.entityConfigs.get(ConfigUtil.toLower(tableName)); return !ConfigUtil.isNullOrEmpty(overrideParentEntityName) ? overrideParentEntityName : parentEntityProperties.get("other:parententityname"); }

        // else, we infer the parent entity from child metadata
        DataRecord field;
        String[] subFieldTypes;
        String[] subFieldNames;
        String[] associatedEntities;
        for (int i=0; i<fieldMetadata.size(); i++)
        {
            field = (DataRecord) fieldMetadata.get(i);
            if (ConfigUtil.areEqual(field.getValue("type"), "TO_ONE")) // if field is entity
            {
                final String name = field.getValue("associatedentity.entity");
                subFieldTypes = ConfigUtil.getValues(field, "associatedentity.fields.type");
                subFieldNames = ConfigUtil.getValues(field, "associatedentity.fields.name");
                associatedEntities = ConfigUtil.getValues(field, "associatedentity.fields.associatedentity.entity");

                // The index advances only for TO_ONE and TO_MANY sub-fields, so associatedEntities
                // is read as holding entries for those alone. For sub-field types [String, TO_ONE,
                // TO_MANY] with entities [A, B], the TO_ONE consumes A and the TO_MANY is compared
                // with B.
                int assocEntIndex = 0;
                for (int x=0; x<subFieldTypes.length; x++)
                {
                    final String fieldType = subFieldTypes[x];
                    if (ConfigUtil.areEqual(fieldType, "TO_ONE"))
                    {
                        assocEntIndex++;
                    }
                    else if (ConfigUtil.areEqual(fieldType, "TO_MANY"))
                    {
                        if (ConfigUtil.areEqual(associatedEntities[assocEntIndex++], tableName))
                        {
                            // Example: an outer field for entity Candidate has a TO_MANY sub-field
                            // placements whose entity equals tableName. This gives plural name
                            // placements, sub-repeat element json/data/placements/data and parent
                            // Candidate. The first match returns.
                            parentEntityProperties = new Hashtable<>();
                            parentEntityProperties.put("other:pluralentityname", subFieldNames[x]);
                            parentEntityProperties.put("other:subrepeatelement", "json/data/" + subFieldNames[x] + "/data");
                            parentEntityProperties.put("other:parententityname", name);

                            return name;
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void initialize() throws QueryException
    {
        // These default to true, true and false respectively.
        includeCustomFields = ConfigUtil.parseBoolean(options.get("IncludeCustomFields"), true);
        useDisplayNames = ConfigUtil.parseBoolean(options.get("usedisplaynames"), true);
        verifyEntitlements = ConfigUtil.parseBoolean(connection.getProperty("VerifyEntitlements"), false);

        if (verifyEntitlements)
        {
            // entityTables is loaded only here, so isTableEntity never rejects anything when
            // entitlements are not verified. The table is matched by name among entities of any
            // type, and a miss raises an unlogged metadata error.
            entityTables = connection.getTables(null, null, null, true).getEntities();
            tableDef = findTableByName(tableName, entityTables, false);
            if (tableDef == null)
            {
                throw QueryErrorFactory.create(new ErrorDetails.Builder().category(ErrorCategory.METADATA).code(0).message((MessageSource) CoreMessages.DEFAULT, "Unable to retrieve columns for table [{0}].", new Object[] { tableName }).build()).setLogged(false);
            }
        }
        else
        {
            tableDef = ConfigParser.findTable(metadataBuilder, tableName, true);
        }

        // A saved-search id takes precedence over an associated entity name. Only the remaining
        // case takes url from other:metaurl for loadColumns.
        if (!ConfigUtil.isNullOrEmpty(tableDef.getProperty("other:savedsearchid")))
        {
            // this is a saved search REST table
            String pluralEntityName = EntityHelper.resolveEntityName(connection, tableDef);
            FieldLookup lookup = ConfigParser.getEntityFields(connection, pluralEntityName);
            addMatchingColumns(lookup, tableDef.getProperty("other:savedsearchcolumns"));
        }
        else if (!ConfigUtil.isNullOrEmpty(tableDef.getProperty("other:associatedentityname")))
        {
            String pluralEntityName = EntityHelper.resolveEntityName(connection, tableDef);
            addIdColumn(pluralEntityName, true);
            addIdColumn(tableDef.getProperty("other:associatedentityname"), false);
            addDeletedFlagColumn(pluralEntityName);
        }
        else
        {
            url = tableDef.getProperty("other:metaurl");
            useMetaUrl = true;
        }
    }

    /**
     * Adds each non-pseudo entity field whose internal name or filter name appears in the saved
     * search's column list, so either naming form in that list selects the field.
     */
    private void addMatchingColumns(FieldLookup lookup, String savedSearchColumns) throws QueryException
    {
        String internalName;
        String filterName;
        for (FieldDef field : lookup.getFields())
        {
            if (!ConfigUtil.parseBoolean(field.getProperty("IsPseudoColumn"), false))
            {
                internalName = field.getProperty("other:internalname");
                filterName = field.getProperty("other:filtername");

                if (ConfigUtil.contains(savedSearchColumns, internalName, true) || ConfigUtil.contains(savedSearchColumns, filterName, true))
                    { addColumn(field); }
            }
        }
    }

    private void addColumn(FieldDef field) throws QueryException
    {
        addColumn(field, null);
    }

    /**
     * Writes one column into metadataBuilder and commits it. The insert/update/required defaults
     * go in first, so the field's own properties can overwrite them, and a property named
     * tablename is skipped so TableName stays this table. Overrides are applied last and so always
     * win. The lower-case key check only stops a field property from being written when the
     * override key is itself lower case, such as description or other:sortable.
     */
    private void addColumn(FieldDef field, Hashtable<String, String> overrideProperties) throws QueryException
    {
        metadataBuilder.setProperty("TableName", tableName);
        metadataBuilder.setProperty("BaseSchemaName", schemaName);
        metadataBuilder.setProperty("BaseCatalogName", catalogName);

        metadataBuilder.setProperty("ColumnName", field.getName());
        metadataBuilder.setProperty("DataTypeName", DataTypes.toTypeName(field.getDataType()));

        if (ConfigUtil.areEqual(tableDef.getType(), "VIEW"))
            metadataBuilder.setProperty("IsReadOnly", "true");

        metadataBuilder.setProperty("IsInsertable", "false");
        metadataBuilder.setProperty("IsRequired", "false");
        metadataBuilder.setProperty("IsUpdateable", "false");

        String keyLower;
        for (String property : field.getPropertyNames())
        {
            if (ConfigUtil.areEqual(property, "tablename"))
                continue;

            keyLower = property.toLowerCase();

            if (overrideProperties != null && overrideProperties.containsKey(keyLower))
                continue;

            metadataBuilder.setProperty(property, field.getProperty(property));
        }

        if (overrideProperties != null)
        {
            Enumeration keys = overrideProperties.keys();
            String key;
            while (keys.hasMoreElements())
            {
                key = (String) keys.nextElement();
                metadataBuilder.setProperty(key, overrideProperties.get(key));
            }
        }

        metadataBuilder.commitColumn();
    }

    /**
     * For Candidate with isPrimary false the column is CandidateId, with internal name
     * Candidate.id, filter name Candidate[15](id) and internal path Candidate/data/id, and it is
     * not sortable. With isPrimary true the internal and filter names are id, and the column is
     * sortable and mirrored. Both kinds are insertable, required keys that are not updateable.
     */
    private void addIdColumn(String pluralEntityName, boolean isPrimary) throws QueryException
    {
        metadataBuilder.setProperty("ColumnName", pluralEntityName + "Id");
        metadataBuilder.setProperty("TableName", tableName);
        metadataBuilder.setProperty("BaseSchemaName", schemaName);
        metadataBuilder.setProperty("BaseCatalogName", catalogName);
        metadataBuilder.setProperty("IsKey", "true");
        metadataBuilder.setProperty("other:internalname", (isPrimary ? "id" : pluralEntityName + ".id"));
        metadataBuilder.setProperty("Description", ConfigUtil.format("The Id of the '{0}' associated entity.", pluralEntityName));
        metadataBuilder.setProperty("DataTypeName", "integer");
        metadataBuilder.setProperty("other:filtername", (isPrimary ? "id" : pluralEntityName + "[" + 15 + "](id)"));
        metadataBuilder.setProperty("other:sortable", (isPrimary ? "true" : "false"));

        if (ConfigUtil.areEqual(tableDef.getType(), "VIEW"))
            metadataBuilder.setProperty("IsReadOnly", "true");

        if (!isPrimary)
        {
            metadataBuilder.setProperty("other:internalpath", pluralEntityName + "/data/id");
            metadataBuilder.setProperty("other:isAssociatedEntityId", "true");
        }
        else
        {
            metadataBuilder.setProperty("other:isPrimaryEntityId", "true");
            metadataBuilder.setProperty("other:mirror", "true");
        }

        metadataBuilder.setProperty("IsInsertable", "true");
        metadataBuilder.setProperty("IsUpdateable", "false");
        metadataBuilder.setProperty("IsRequired", "true");
        metadataBuilder.setProperty("IsStandardColumn", "true");
        metadataBuilder.commitColumn();
    }

    private void addDeletedFlagColumn(String pluralEntityName) throws QueryException
    {
        FieldDef isDeletedField = null;
        try
        {
            isDeletedField = ConfigParser.getTableFields(connection, catalogName, schemaName, pluralEntityName).getField("IsDeleted");
        }
        catch (QueryException ex) { } // without an IsDeleted field no column is added

        if (isDeletedField != null)
        {
            // properties that replace those of the IsDeleted field
            final Hashtable overrideProperties = new Hashtable();
            overrideProperties.put("ColumnName", "IsPrimaryRecordDeleted");
            overrideProperties.put(ConfigUtil.toLower("Description"), "Weather or not the record of the '" + pluralEntityName + "' entity is deleted.");
            overrideProperties.put("other:sortable", "false");
            overrideProperties.put("IsPseudoColumn", "true");
            overrideProperties.put("IsReadOnly", "true");

            addColumn(isDeletedField, overrideProperties);
        }
    }

    @Override
    public void processRecord(DataRecord searchField) throws QueryException
    {
        // Each search field whose isSortable value parses as true marks the columns whose internal
        // name equals its name.
        if (usesSearchEndpoint)
        {
            final String name = searchField.getValue("name");
            final boolean isSortable = ConfigUtil.parseBoolean(searchField.getValue("isSortable"), false);
            if (isSortable)
                { markSortable(name); }
        }
    }

    /**
     * Turns one field metadata record into a ColumnInfo appended to columns, or returns without
     * adding anything; COMPOSITE fields are handed to addCompositeField.
     */
    public void addFieldColumn(DataRecord field) throws QueryException
    {
        final String associatedEntity = field.getValue("associatedentity.entity");
        // isTableEntity is true only when entitlements are verified and no listed entity matches
        // the related entity, so such relations are dropped.
        if (verifyEntitlements && isTableEntity(associatedEntity))
            { return; }

        String name = field.getValue("name");
        String label = field.getValue("label");
        String type = field.getValue("type");
        String dataType = field.getValue("dataType");
        String dataSpecialization = field.getValue("dataSpecialization");
        boolean isConfidential = ConfigUtil.parseBoolean(field.getValue("confidential"), false);
        final boolean isCustomField = ConfigUtil.contains(name, "Custom", true);
        int maxLengthInt = getMaxColumnSize(field);

        // TO_MANY fields are never columns. Names containing Custom are dropped when custom fields
        // are off, as are fields listed for the primary entity in BullhornConfig.excludedFields.
        if (ConfigUtil.areEqual("TO_MANY", type) || (!includeCustomFields && isCustomField) || isExcludedField(primaryEntityName, name))
            return;

        if (ConfigUtil.areEqual("COMPOSITE", type))
        {
            addCompositeField(field, name, label);
            return;
        }

        final String columnName = buildColumnName(name, label, type);
        final ColumnInfo cp = new ColumnInfo(columnName);
        cp.setSchemaName(schemaName);
        cp.setCatalogName(catalogName);
        metadataBuilder.setProperty("TableName", tableName);
        if (ConfigUtil.areEqual("TO_ONE", type))
        {
            // A TO_ONE field becomes the Id of the related record. If its name equals the parent
            // entity name it maps straight to id and is sortable. Otherwise, under a parent with
            // plural name placements, a field owner gets the path placements/data/owner/id.
            cp.referenceName = associatedEntity + ".ID";
            cp.setInternalName(name + ".id");

            if (ConfigUtil.areEqual(parentEntityName, name))
            {
                cp.setProperty("other:parentFieldName", "id");
                cp.setProperty("other:sortable", "true");
                cp.setProperty("other:sortname", "id");
                cp.setProperty("other:internalpath", "id");
            }
            else if (!ConfigUtil.isNullOrEmpty(parentEntityName))
                cp.setProperty("other:internalpath", parentEntityProperties.get("other:pluralentityname") + "/data/" + name + "/id");

            cp.setDescription(ConfigUtil.format("The Id of the '{0}' associated entity.", useDisplayNames ? label : name));
        }
        else
        {
            boolean isIdField = ConfigUtil.areEqual("ID", type);
            cp.setKey(isIdField);
            cp.setInternalName(name);

            // Under the same parent a plain field title gets the path placements/data/title.
            if (!ConfigUtil.isNullOrEmpty(parentEntityName))
                cp.setProperty("other:internalpath", parentEntityProperties.get("other:pluralentityname") + "/data/" + name);
        }
        if (isLuceneUnfilterable(tableName, name, label, type))
            cp.setProperty("other:filterableInLucene", "false");

        cp.setProperty("other:filtername", name);
        dataType = mapDataType(dataType, dataSpecialization, type);

        cp.setDataType(dataType);
        // A max length of 0 makes the column read-only. A length of -1, meaning none was found,
        // leaves it writable with no size set.
        cp.setReadOnly(maxLengthInt == 0);
        if (maxLengthInt > 0)
            { cp.setSize(maxLengthInt); }

        // With display names on, every column is unlocked. Otherwise only confidential or custom
        // fields are unlocked, and addColumnInfo then makes every other column neither insertable
        // nor updateable.
        if (useDisplayNames)
            { cp.setLocked(false); }
        else
            { cp.setLocked(!(isConfidential || isCustomField)); }

        columns.add(cp);
    }

    /**
     * Tries the field's maxLength, then the nested fields.maxLength. Example: 100000 with the
     * default MaximumColumnSize yields 16000; no parsable value yields -1, which the cap leaves
     * unchanged.
     */
    private int getMaxColumnSize(DataRecord field) throws QueryException
    {
        String maxLength = field.getValue("maxLength"); // for 1 nested level down
        int maxLengthInt = ConfigUtil.parseInt(maxLength, -1);
        if (maxLengthInt == -1)
        {
            maxLength = field.getValue("fields.maxLength"); // for 2 nested levels down
            maxLengthInt = ConfigUtil.parseInt(maxLength, -1);
        }

        int maxDefault = connection.getIntProperty("MaximumColumnSize", 16000);
        if (maxLengthInt > maxDefault)
        { maxLengthInt = maxDefault; }
        return maxLengthInt;
    }

    /**
     * Returns true only when entity tables are loaded, the name is non-empty and no entity matches
     * it. An entity matches when its other:entityname equals the name. For a view, the TABLE named
     * by the view's other:entityname is also checked by its own entity name.
     */
    private boolean isTableEntity(String associatedEntity)
    {
        if (entityTables == null || ConfigUtil.isNullOrEmpty(associatedEntity))
            { return false; }

        EntityDef viewOrTable;
        EntityDef mappedTable;
        for (EntityDef table : entityTables)
        {
            viewOrTable = null;
            if (ConfigUtil.areEqual(table.getType(), "VIEW"))
                { viewOrTable = findTableByName(table.getProperty("other:entityname"), entityTables, true); }

            mappedTable = viewOrTable;
            // for a view, also compare by the entity name of the table it maps to.
            if (mappedTable != null && ConfigUtil.areEqual(mappedTable.getProperty("other:entityname"), associatedEntity) ||
                    ConfigUtil.areEqual(table.getProperty("other:entityname"), associatedEntity))
                { return false; }
        }

        return true;
    }

    /**
     * Returns the first entity whose name equals the given one, restricted to type TABLE when
     * isTableType is set, or null.
     */
    private static EntityDef findTableByName(String bhBackendTableName, EntityDef[] tables, boolean isTableType)
    {
        for (EntityDef table : tables)
        {
            if (isTableType && !ConfigUtil.areEqual(table.getType(), "TABLE"))
                { continue; }

            if (ConfigUtil.areEqual(bhBackendTableName, table.getName()))
                { return table; }

        }

        return null;
    }

    /**
     * Builds one column for the sub-field of a COMPOSITE field, named parent first, then
     * sub-field, using labels when display names are on. The parent name is the filter name, so
     * filters target the whole composite. Size and lock rules match addFieldColumn, but
     * mapDataType gets no column type.
     */
    private void addCompositeField(DataRecord compositeField, String parent, String parentLabel) throws QueryException
    {
        String name = compositeField.getValue("fields.name");
        String label = compositeField.getValue("fields.label");
        String type = compositeField.getValue("fields.dataType");
        String specialization = compositeField.getValue("dataspecialization");
        boolean isConfidential = ConfigUtil.parseBoolean(compositeField.getValue("fields.confidential"), false);
        boolean isCustom = ConfigUtil.contains(name, "Custom", true);
        int maxLength = getMaxColumnSize(compositeField);

        final String columnName = buildColumnName(name, label, null, parent, parentLabel);
        final ColumnInfo cp = new ColumnInfo(columnName);
        cp.setSchemaName(schemaName);
        cp.setCatalogName(catalogName);

        cp.setInternalName(buildCompositeName(parent, name));
        cp.setProperty("other:filtername", parent);
        type = mapDataType(type, specialization, null);

        cp.setDataType(type);
        cp.setReadOnly(maxLength == 0);
        if (maxLength > 0)
            cp.setSize(maxLength);

        if (useDisplayNames)
            cp.setLocked(false);
        else
            cp.setLocked(!(isConfidential || isCustom));

        columns.add(cp);
    }

    private String buildPlainName(String unformattedFieldName)
    {
        return buildColumnName(unformattedFieldName, null, null, null, null);
    }

    private String buildColumnName(String originalName, String originalLabel, String type)
    {
        return buildColumnName(originalName, originalLabel, type, null, null);
    }

    /**
     * Example with display names on: label Date Added gives DateAdded before cleanName, and a
     * TO_ONE labelled Owner gives Ownerid. A composite prefixes the cleaned parent. The result
     * always passes through makeUnique with generatedColumnNames.
     */
    private String buildColumnName(String originalName, String originalLabel, String type, String parent, String parentLabel)
    {
        String base = useDisplayNames && !ConfigUtil.isNullOrEmpty(originalLabel) ? originalLabel : originalName;
        parent = useDisplayNames && !ConfigUtil.isNullOrEmpty(parentLabel) ? parentLabel : parent;

        base = ConfigUtil.replace(base, " ", ""); // strip spaces from the column name
        String cleanBase = ConfigUtil.cleanName(base);
        String columnName;
        if (!ConfigUtil.isNullOrEmpty(parent))
        {
            parent = ConfigUtil.replace(parent, " ", "");
            String cleanParent = ConfigUtil.cleanName(parent);
            columnName = cleanParent + cleanBase;
        }
        else
            { columnName = cleanBase; }

        if (ConfigUtil.areEqual("TO_ONE", type) && !ConfigUtil.endsWith(columnName, "Id", true))
            { columnName += "id"; }

        return ConfigUtil.makeUnique(generatedColumnNames, columnName, true);
    }

    /**
     * Looks up the lower-cased table name in BullhornConfig.luceneUnfilterableFields; no entry
     * means the field is filterable. For TO_ONE fields both the name and the label get an id
     * suffix before matching, so a field owner is checked as ownerid, in line with how
     * buildColumnName names TO_ONE columns.
     */
    private boolean isLuceneUnfilterable(String pluralEntityName, String columnName, String label, String type)
    {
        if (ConfigUtil.isNullOrEmpty(pluralEntityName))
            return false;

        String[] unfilterableFields = BullhornConfig.luceneUnfilterableFields.get(ConfigUtil.toLower(pluralEntityName));
        if (unfilterableFields == null)
            return false;

        String checkColumnName = columnName;
        String checkColumnLabel = label;
        if (ConfigUtil.areEqual("TO_ONE", type))
        {
            if (!ConfigUtil.endsWith(checkColumnName, "id", true))
                { checkColumnName += "id"; }

            if (!ConfigUtil.isNullOrEmpty(checkColumnLabel) && !ConfigUtil.endsWith(checkColumnLabel, "id", true))
                { checkColumnLabel += "id"; }
        }

        if (ConfigUtil.containsItem(unfilterableFields, checkColumnName, true) || ConfigUtil.containsItem(unfilterableFields, checkColumnLabel, true))
            return true;
        else
            return false;
    }

    /**
     * Matches the search field name against each column's internal name, or its column name when
     * none is set. In the Note table, the search field noteID instead marks the column whose
     * internal name is id, and sets its sort and internal names to noteID.
     */
    private void markSortable(String name)
    {
        String internalName;
        for (ColumnInfo field : columns)
        {
            internalName = ConfigUtil.isNullOrEmpty(field.getInternalName()) ? field.getName() : field.getInternalName();
            if (ConfigUtil.areEqual(name, internalName))
                field.setProperty("other:sortable", "true");
            else if (ConfigUtil.areEqual("Note", tableName) && ConfigUtil.areEqual("noteID", name) && ConfigUtil.areEqual("id", internalName))
            {
                field.setProperty("other:sortable", "true");
                field.setProperty("other:sortname", "noteID");
                field.setProperty("other:internalname", "noteID");
            }
        }
    }

    /**
     * Sorts a copy and writes it back element by element, so the caller's list object is reordered
     * in place. Null or empty lists are left untouched.
     */
    public static void sortColumns(ArrayList<ColumnInfo> columns, Comparator columnComparer)
    {
        if (columns == null || columns.size() == 0)
            { return; }

        final ArrayList<ColumnInfo> sortedArray = new ArrayList<>();
        sortedArray.addAll(columns);
        Collections.sort(sortedArray, columnComparer);

        final int columnLength = sortedArray.size();
        for (int i=0; i<columnLength; i++)
            { columns.set(i, sortedArray.get(i)); }
    }

    /**
     * A null or empty entity name means no field is excluded.
     */
    public static boolean isExcludedField(String pluralEntityName, String fieldName)
    {
        final String entityKey = ConfigUtil.toLower(pluralEntityName);
        if (!ConfigUtil.isNullOrEmpty(entityKey))
        {
            return ConfigUtil.containsItem(BullhornConfig.excludedFields.get(entityKey), fieldName, true);
        }

        return false;
    }

    /**
     * TO_ONE columns and Integer fields become integer, and a missing type becomes string.
     * timestamp becomes date only with specialization Date and datetime otherwise, BigDecimal
     * becomes decimal, and any other type, e.g. String, passes through unchanged.
     */
    private static String mapDataType(String dataType, String specialization, String columnType)
    {
        if (columnType != null && ConfigUtil.areEqual(columnType, "TO_ONE") || ConfigUtil.areEqual(dataType, "Integer"))
            { return "integer"; }

        if (dataType == null)
            { return "string"; }

        if (ConfigUtil.areEqual(dataType, "timestamp"))
        {
            if (ConfigUtil.areEqual(specialization, "Date"))
                { dataType = "date"; }
            else
                { dataType = "datetime"; }
        } else if (ConfigUtil.areEqual(dataType, "BigDecimal"))
        { dataType = "decimal"; }

        return dataType;
    }

    /**
     * DateLastModified columns are flagged as the time-check column. Views are forced read-only
     * before writability is computed, so no view column is insertable or updateable.
     */
    @Override
    public void addColumnInfo(ColumnInfo column) throws QueryException
    {
        if (ConfigUtil.areEqual("DateLastModified", column.getInternalName()))
        {
            metadataBuilder.setProperty("IsTimeCheckColumn", "true");
            metadataBuilder.setProperty("CanOrderTimeCheckColumn", "true");
        }

        // make all columns read-only if the table is a view
        if (ConfigUtil.areEqual(tableDef.getType(), "VIEW"))
            column.setReadOnly(true);

        boolean isWriteable = !column.isLocked() && !column.isReadOnly();
        column.setProperty("IsInsertable", ConfigUtil.toBooleanString(isWriteable));
        column.setProperty("IsUpdateable", ConfigUtil.toBooleanString(isWriteable));

        super.addColumnInfo(column);
    }
}
