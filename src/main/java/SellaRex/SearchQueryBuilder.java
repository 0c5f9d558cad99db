/*
 * Turns a parsed SQL statement for one entity into the parts of a REST request: filter text, a
 * field list, sort text, paging and an optional totals-only flag, which buildQueryString joins
 * into one query string. setEntity and setFieldLookup have to run first, because they set the
 * flags (search endpoint, saved search, parent entity, association) that every later step branches
 * on. prepare adds implicit conditions and processWhere chooses Lucene-style or OData-style filter
 * text. processColumns fills the field list, and build supplies default filter and sort text or,
 * for associations, returns a ready request path. Filters that cannot be expressed go to
 * pendingFilters, while key or filterable equalities are kept in filters, filterColumn and
 * filterValue for callers.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Hashtable;

public class SearchQueryBuilder extends BaseQueryBuilder {
   /**
    * Connection properties are read from it: the includedeleted flag in the constructor and the
    * entity name lookup in setEntity and buildRequestUrl.
    */
   private final Connection2 source;
   /**
    * Comma-separated list sent as the fields parameter; processSelect replaces it, and
    * addFieldColumn may insert into its front or middle as well as append.
    */
   private StringBuilder fieldsBuilder = new StringBuilder();
   /**
    * tryLuceneQuery and buildODataQuery replace this wholesale rather than appending to it, while
    * prepare appends the saved search text.
    */
   private StringBuilder whereBuilder = new StringBuilder();
   /**
    * Each entry is a sort name, prefixed with '-' when the sort is descending.
    */
   private StringBuilder orderBuilder = new StringBuilder();
   /**
    * This flag and the four after it are derived in setEntity and loadParentInfo, and every
    * processing step reads them.
    */
   private boolean usesSearchEndpoint;
   private boolean hasSavedSearch;
   private boolean noEntityName;
   private boolean hasParentEntity;
   /**
    * Created only when hasParentEntity is true; otherwise it stays null, so callers of
    * getParentAttributes have to check isParentEntity first.
    */
   private Hashtable<String, String> parentAttributes;
   private boolean isAssociation;
   /**
    * When false, build adds no default sort.
    */
   private boolean orderEnabled = true;
   /**
    * Set by processColumn for a COUNT column; it makes buildQueryString ask for totals only.
    */
   private ColumnExpression countColumn;
   /**
    * Lower-cased filter names already written to fieldsBuilder, so a column selected twice, even
    * in different case, appears once.
    */
   private ArrayList<String> addedFieldNames = new ArrayList();
   /**
    * Key column and value of a key equality in UPDATE or DELETE; a later key equality overwrites
    * an earlier one.
    */
   private FieldDef filterColumn;
   private String filterValue;
   /**
    * Entity id reported by the last Lucene or OData filter builder; buildRequestUrl uses it for
    * association reads.
    */
   private String entityId;
   /**
    * Last field flagged other:isAssociatedEntityId that prepare found; it is passed to the OData
    * builder.
    */
   private String associatedEntityName;
   private final boolean includeDeleted;
   /**
    * Indexed field name found in a GETDELETED filter, or null when there is no filter.
    */
   private String whereString;
   /**
    * That field's other:filtername, which follows id in the GETDELETED field list.
    */
   private String extraField;

   public SearchQueryBuilder(Connection2 source) {
      this.source = source;
      // Defaults to false, so deleted records are filtered out unless the connection opts in.
      this.includeDeleted = source.getBooleanProperty("includedeleted", false);
   }

   public void setOrderEnabled(boolean orderEnabled) {
      this.orderEnabled = orderEnabled;
   }

   @Override
   public void prepare() throws QueryException {
      if (this.hasSavedSearch) {
         this.whereBuilder.append(this.entity.getProperty("other:savedsearchquery"));
      }

      if (!this.includeDeleted) {
         // Exclude deleted records unless the filter already refers to the flag
         if (this.fieldLookup.contains("IsPrimaryRecordDeleted") && !this.matchesFilter(this.statement.getWhere(), "IsPrimaryRecordDeleted")) {
            // The condition is parsed from a small SQL statement and ANDed on through andWhere, so
            // WHERE Name='x' becomes Name='x' AND IsPrimaryRecordDeleted=false.
            this.statement.setWhere(this.andWhere(SqlSource.parse("SELECT * FROM T WHERE IsPrimaryRecordDeleted=false").getStatement().getWhere()));
         }
      }

      // For an association, each flagged field is recorded, and with the search endpoint an IS NOT
      // NULL check on it is added unless the filter already names it. If several fields carry the
      // flag, associatedEntityName ends up as the last one.
      if (this.isAssociation) {
         for(FieldDef fieldDef : this.fieldLookup.getFields()) {
            if (StringUtils.toBoolean(fieldDef.getProperty("other:isAssociatedEntityId"), false)) {
               String columnName = fieldDef.getName();
               this.associatedEntityName = columnName;
               if (this.usesSearchEndpoint && !this.matchesFilter(this.statement.getWhere(), columnName)) {
                  this.statement.setWhere(this.andWhere(SqlSource.parse("SELECT * FROM T WHERE [" + columnName + "] IS NOT NULL").getStatement().getWhere()));
               }
            }
         }
      }

      if (this.operation == Operation.UPDATE) {
         // Updates need the key, so the base class is told to require it before super.prepare
         // runs.
         this.setKeyRequired(true);
      }

      super.prepare();
   }

   /**
    * Returns the condition alone when the statement has no where, or else a new And node with the
    * existing tree on the left; the caller stores the result.
    */
   private FilterNode andWhere(FilterNode condition) {
      FilterNode where = this.statement.getWhere();
      return where == null ? condition : new CompoundCondition(where, LogicalOperator.And, condition);
   }

   @Override
   public boolean processWhere(FilterNode where, ArrayList<FilterEntry> filterList, boolean nested) throws QueryException {
      if (this.entity != null && StringUtils.equalsIgnoreCase("PlacementRateCardLine", this.entity.getName())) {
         return false;
      } else if (!this.noEntityName && this.operation != Operation.UPDATE && this.operation != Operation.DELETE) {
         return this.usesSearchEndpoint ? this.tryLuceneQuery(where) : this.buildODataQuery(where);
      } else {
         return super.processWhere(where, filterList, nested);
      }
   }

   /**
    * With a saved search the filter is left unhandled. A LuceneQuery attribute is used verbatim;
    * otherwise LuceneQueryBuilder translates what it can.
    */
   private boolean tryLuceneQuery(FilterNode where) {
      if (this.hasSavedSearch) {
         return false;
      } else {
         String luceneQuery = FilterHelper.getAttribute(where, "LuceneQuery");
         if (!StringUtils.isNullOrEmpty(luceneQuery)) {
            this.whereBuilder = new StringBuilder(luceneQuery);
            return true;
         } else {
            LuceneQueryBuilder luceneBuilder = new LuceneQueryBuilder(where, this.fieldLookup);
            String luceneText = luceneBuilder.toString();
            // entityId is taken even when the builder produced no text.
            this.entityId = luceneBuilder.getEntityId();
            if (luceneText != null) {
               this.whereBuilder = new StringBuilder(luceneText);
               if (luceneBuilder.getUnhandledFilters().size() == 0) {
                  return true;
               }

               // Untranslated parts go to pendingFilters and the result is false, even though some
               // text was produced.
               this.pendingFilters.addAll(luceneBuilder.getUnhandledFilters());
            } else if (luceneBuilder.getUnhandledFilters().size() > 0) {
               this.pendingFilters.addAll(luceneBuilder.getUnhandledFilters());
            }

            return false;
         }
      }
   }

   @Override
   public void processStatement(SelectItem item) throws QueryException {
      if (this.noEntityName) {
         if (item.getWhere() != null) {
            ArrayList filterList = new ArrayList();
            this.processWhere(item.getWhere(), filterList, false);
         }

      } else if (this.operation == Operation.GETDELETED) {
         this.processSelect((SelectStatement)item);
      } else {
         super.processStatement(item);
      }
   }

   public void processSelect(SelectStatement select) throws QueryException {
      // setResourceFromWhere sets extraField, which buildSelectList reads; the default sort applies only
      // when no ORDER BY item was added.
      this.setResourceFromWhere(select.getWhere());
      this.buildSelectList();
      this.addDeletedFilter(select.getWhere());
      this.applyOrderBy(select);
   }

   private void buildSelectList() {
      // Resets the list to id, adding the filter field's name when there was one: a filter name X
      // gives id,X.
      this.fieldsBuilder = new StringBuilder("id");
      if (!StringUtils.isNullOrEmpty(this.extraField)) {
         this.fieldsBuilder.append(",").append(this.extraField);
      }
   }

   /**
    * ANDs IsDeleted=true onto the user filter and runs it through processWhere; anything left in
    * pendingFilters throws.
    */
   private void addDeletedFilter(FilterNode expression) throws QueryException {
      ComparisonCondition clause = this.booleanEquals("IsDeleted", true);
      FilterNode where = expression == null ? clause : new CompoundCondition(expression, LogicalOperator.And, clause);
      this.processWhere(where, new ArrayList(), false);
      if (this.pendingFilters.size() > 0) {
         throw MessageFormatter.unsupportedFilter(this.lastModifiedField());
      }
   }

   private void applyOrderBy(SelectStatement select) throws QueryException {
      // processOrderBy drops sort items it cannot use, and build then fills the default sort and
      // filter text.
      for(SortItem sortItem : select.getOrderBy()) {
         this.processOrderBy(sortItem);
      }

      this.build();
   }

   private void setResourceFromWhere(FilterNode expression) throws QueryException {
      this.whereString = this.resolveWhere(expression);
      // getField runs only when a field name was found, so a missing filter leaves both
      // whereString and extraField null.
      this.extraField = StringUtils.isNullOrEmpty(this.whereString) ? null : this.fieldLookup.getField(this.whereString).getProperty("other:filtername");
   }

   // The first indexed field, preferring the left side; a comparison on any other field throws, even under OR.
   private String resolveWhere(FilterNode expression) throws QueryException {
      if (expression == null) {
         return null;
      } else if (expression instanceof CompoundCondition) {
         CompoundCondition compound = (CompoundCondition)expression;
         String left = this.resolveWhere(compound.getLeft());
         String right = this.resolveWhere(compound.getRight());
         // Both sides are resolved before choosing, so an unsupported comparison on either side
         // throws. Id=5 AND DateLastModified>x returns Id.
         return StringUtils.isNullOrEmpty(left) ? right : left;
      } else {
         if (expression instanceof ComparisonCondition) {
            ComparisonCondition compare = (ComparisonCondition)expression;
            FilterTerm left = new FilterTerm();
            FieldDef realField = FilterHelper.extractComparison(compare, left, new FilterTerm(), this.fieldLookup, compare.getOperator(), null) ? left.getField() : null;
            if (realField != null && isIndexed(realField)) {
               return realField.getName();
            }
         }

         // Reached for any node that is neither compound nor an indexed comparison the helper can
         // parse.
         throw MessageFormatter.unsupportedFilter(this.lastModifiedField());
      }
   }

   // The key and the time check column (DateLastModified) are the fields deleted records can be found by.
   private static boolean isIndexed(FieldDef field) {
      return field.isKey() || StringUtils.toBoolean(field.getProperty("IsTimeCheckColumn"), false);
   }

   private String lastModifiedField() {
      // When the column is absent, null is passed to the error builder.
      return this.fieldLookup.contains("DateLastModified") ? "DateLastModified" : null;
   }

   public String getWhereString() {
      return this.whereString;
   }

   private ComparisonCondition booleanEquals(String field, boolean value) {
      // Builds field = true or false with a boolean parameter on the right, shaped like a parsed
      // comparison so processWhere can walk it.
      return new ComparisonCondition(new ColumnRef(field), Operator.EQUAL, new ParamRef(ValueType.BOOLEAN, value ? "true" : "false"));
   }

   @Override
   public boolean processComparison(Operator operator, FilterTerm left, FilterTerm right, boolean nested) throws QueryException {
      if (this.operation == Operation.SELECT) {
         return this.addFilterableCondition(operator, left, right);
      } else {
         return this.operation != Operation.UPDATE && this.operation != Operation.DELETE ? false : this.addEqualityFilter(operator, left, right);
      }
   }

   private boolean addEqualityFilter(Operator operator, FilterTerm left, FilterTerm right) {
      // A DELETE on an association stores key equalities under the lower-cased column name for
      // buildRequestUrl's write URL, yet reports them unhandled.
      if (this.isAssociation && this.operation == Operation.DELETE && operator == Operator.EQUAL && left.getField().isKey()) {
         this.filters.put(left.field.getName().toLowerCase(), new FilterEntry(left.operand, right.operand, operator, left.field));
         return false;
      } else {
         // Otherwise only key = value is accepted; it is remembered in filterColumn and
         // filterValue.
         if (operator != Operator.EQUAL || !left.getField().isKey()) {
            return false;
         }

         this.filterColumn = left.getField();
         this.filterValue = right.getText();
      }

      return true;
   }

   private boolean addFilterableCondition(Operator operator, FilterTerm left, FilterTerm right) throws QueryException {
      // Fields marked other:filterable accept only '=', and any other operator throws instead of
      // being left unhandled. The value is stored under the lower-cased column text, which
      // lookupFilterValue expects.
      if (StringUtils.toBoolean(left.getField().getProperty("other:filterable"), false)) {
         if (operator != Operator.EQUAL) {
            throw QueryErrorFactory.create(MessageFormatter.format("Only '=' (EQUAL) operator can be used for {0} column.", left.getText()).withCode(393220).withCategory(ErrorCategory.SQL).build());
         } else {
            this.filters.put(left.getText().toLowerCase(), new FilterEntry(left.operand, right.operand, operator, left.field));
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Follows the same contract as tryLuceneQuery: it returns true only when WhereClauseBuilder
    * produced text and left no items over. The parent's plural name is passed only for child
    * entities.
    */
   private boolean buildODataQuery(FilterNode whereClause) {
      String pluralName = this.hasParentEntity
              ? this.parentAttributes.get("other:pluralentityname")
              : null;

      WhereClauseBuilder odataBuilder = new WhereClauseBuilder(
              whereClause,
              this.fieldLookup,
              pluralName,
              this.isAssociation,
              this.associatedEntityName
      );

      String odataText = odataBuilder.toString();
      this.entityId = odataBuilder.getPrimaryEntityId();

      if (odataText != null) {
         this.whereBuilder = new StringBuilder(odataText);

         if (odataBuilder.getItems().size() == 0) {
            return true;
         }

         this.pendingFilters.addAll(odataBuilder.getItems());
      } else if (odataBuilder.getItems().size() > 0) {
         this.pendingFilters.addAll(odataBuilder.getItems());
      }

      return false;
   }

   @Override
   public boolean processOrderBy(SortItem sortItem) throws QueryException {
      SortDirection direction = sortItem.getDirection();
      FieldDef fieldDef = this.fieldLookup.getField(sortItem.getColumnName());
      String sortName = StringUtils.isNullOrEmpty(fieldDef.getProperty("other:sortname")) ? fieldDef.getProperty("other:internalname") : fieldDef.getProperty("other:sortname");
      // Plain entities accept any column, while search-endpoint, child and association entities
      // accept only columns marked other:sortable. On a plain entity, ORDER BY A DESC, B gives
      // -sortA,sortB.
      if (!this.usesSearchEndpoint && !this.hasParentEntity && !this.isAssociation || StringUtils.toBoolean(fieldDef.getProperty("other:sortable"), false)) {
         if (this.orderBuilder.length() > 0) {
            this.orderBuilder.append(",");
         }

         this.orderBuilder.append(direction == SortDirection.Desc ? "-" : "").append(sortName);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public boolean processColumn(ColumnExpression column) {
      if (column instanceof CountColumn) {
         if (StringUtils.equalsIgnoreCase("COUNT", column.getName())) {
            if (this.usesSearchEndpoint || this.hasParentEntity) {
               return false;
            }

            this.countColumn = column;
         }
      } else if (column instanceof OtherColumn) {
         return false;
      }

      return true;
   }

   public void applyColumns(ObjectList<ColumnExpression> columns) throws QueryException {
      // Calls the base class's processColumns, not this class's override.
      super.processColumns(columns);
   }

   @Override
   public void processColumns(ObjectList<ColumnExpression> columns) throws QueryException {
      for(int i = 0; i < columns.size(); ++i) {
         ColumnExpression column = columns.get(i);
         // The return value is ignored here; the call matters only for recording COUNT.
         this.processColumn(column);
         if (!this.isAssociation && column instanceof ColumnRef) {
            // The last index is flagged so that addFieldColumn can fall back to id.
            this.addFieldColumn(this.fieldLookup.getField(column.getName()), i == columns.size() - 1);
         }
      }

      // Association entities ignore the select list and request every non-pseudo field's filter
      // name.
      if (this.isAssociation) {
         for(FieldDef fieldDef : this.fieldLookup.getFields()) {
            if (!StringUtils.toBoolean(fieldDef.getProperty("IsPseudoColumn"), false)) {
               if (this.fieldsBuilder.length() > 0) {
                  this.fieldsBuilder.append(",");
               }

               this.fieldsBuilder.append(fieldDef.getProperty("other:filtername"));
            }
         }
      }

   }

   @Override
   public String build() throws QueryException {
      String requestUrl = "";
      if (this.isAssociation) {
         requestUrl = this.buildRequestUrl();
         if (!StringUtils.isNullOrEmpty(requestUrl)) {
            return requestUrl;
         }
      }

      // With no filter text, and deleted records either included or not flaggable, a condition
      // matching every record with an id is used.
      if (this.whereBuilder.length() == 0 && (this.includeDeleted || !this.fieldLookup.contains("IsPrimaryRecordDeleted"))) {
         this.whereBuilder.append(this.usesSearchEndpoint ? "id:[* TO *]" : "id IS NOT NULL");
      }

      // The default sort is chosen in this order: DateLastModified for GETDELETED, noteID for
      // Note, then DateAdded, then id.
      if (this.orderBuilder.length() == 0 && this.orderEnabled) {
         if (this.operation == Operation.GETDELETED && this.fieldLookup.contains("DateLastModified")) {
            this.orderBuilder.append(this.fieldLookup.getField("DateLastModified").getProperty("other:filtername"));
         } else if (StringUtils.equalsIgnoreCase(this.entity.getProperty("other:entityname"), "Note")) {
            this.orderBuilder.append("noteID");
         } else if (this.fieldLookup.contains("DateAdded")) {
            this.orderBuilder.append(this.fieldLookup.getField("DateAdded").getProperty("other:filtername"));
         } else {
            this.orderBuilder.append("id");
         }
      }

      return "";
   }

   private String buildRequestUrl() throws QueryException {
      // Inserts and deletes use the entity's association write URL, filled from the stored
      // filters.
      if (this.operation == Operation.INSERT || this.operation == Operation.DELETE) {
         String writeUrl = this.entity.getProperty("other:associationswriteurl");
         return this.buildUrl(this.filters, new String[]{writeUrl}, true);
      }

      // Reads need an entity id from the filter: name Item, id 42, associated name Parts, start 0
      // and count 50 give entity/Item/42/Parts?fields=id&start=0&count=50, plus &orderBy when a
      // sort exists. An empty result makes build fall back to the plain query.
      if (!StringUtils.isNullOrEmpty(this.entityId)) {
         String entityName = EntityHelper.resolveEntityName(source, entity);
         String associatedName = this.entity.getProperty("other:associatedentityname");
         StringBuilder url = new StringBuilder();
         url.append(StringUtils.format("entity/{0}/{1}/{2}", new String[]{entityName, this.entityId, associatedName}));
         url.append("?fields=").append("id");
         url.append("&start=").append(this.start);
         url.append("&count=").append(this.count);
         if (this.orderBuilder.length() > 0) {
            url.append("&orderBy=").append(this.orderBuilder.toString());
         }

         return url.toString();
      } else {
         return "";
      }
   }

   @Override
   public void setEntity(EntityDef entity) {
      this.entity = entity;
      this.noEntityName = StringUtils.isNullOrEmpty(EntityHelper.resolveEntityName(this.source, entity));
      this.hasSavedSearch = !StringUtils.isNullOrEmpty(entity.getProperty("other:savedsearchquery"));
      this.isAssociation = !StringUtils.isNullOrEmpty(entity.getProperty("other:associatedentityname"));
      this.loadParentInfo((ParentEntityDef) entity);

      try {
         this.usesSearchEndpoint = StringUtils.toBoolean(entity.getProperty("other:usesearchendpoint"), false);
      } catch (QueryException e) {
         this.usesSearchEndpoint = false;
      }

   }

   @Override
   public void setFieldLookup(FieldLookup lookup) {
      this.fieldLookup = lookup;
      if (!this.hasParentEntity) {
         FieldDef keyField;
         try {
            keyField = lookup.getField("Id");
         } catch (QueryException e) {
            keyField = lookup.getFields()[0];
         }

         this.setKeyField(keyField);
      }

   }

   private void loadParentInfo(ParentEntityDef parentDef) {
      // The three parent properties are copied only when a parent entity name is set.
      this.hasParentEntity = !StringUtils.isNullOrEmpty(parentDef.getProperty("other:parententityname"));
      if (this.hasParentEntity) {
         this.parentAttributes = new Hashtable();
         this.parentAttributes.put("other:pluralentityname", parentDef.getProperty("other:pluralentityname"));
         this.parentAttributes.put("other:subrepeatelement", parentDef.getProperty("other:subrepeatelement"));
         this.parentAttributes.put("other:parententityname", parentDef.getProperty("other:parententityname"));
      }

   }

   public boolean isUsesSearchEndpoint() {
      return this.usesSearchEndpoint;
   }

   public boolean isSavedSearch() {
      return this.hasSavedSearch;
   }

   /**
    * The key has to be lower-cased, matching how filters are stored; an absent key gives null.
    */
   public String lookupFilterValue(String key) {
      return this.filters.containsKey(key) ? this.filters.get(key).getValue() : null;
   }

   /**
    * Writes where (or query for the search endpoint), fields, count and start, then orderBy (or
    * sort) when present, and totalOnly=true when COUNT was selected.
    */
   public String buildQueryString() throws QueryException {
      StringBuilder output = new StringBuilder();
      QueryParam root = new QueryParam(QueryParamKind.ROOT);
      root.add(new QueryParam(QueryParamKind.PARAM, this.usesSearchEndpoint ? "query" : "where", this.whereBuilder.toString(), QueryParamKind.STRING));
      root.add(new QueryParam(QueryParamKind.PARAM, "fields", this.fieldsBuilder.toString(), QueryParamKind.STRING));
      root.add(new QueryParam(QueryParamKind.PARAM, "count", this.count + "", QueryParamKind.NUMBER));
      root.add(new QueryParam(QueryParamKind.PARAM, "start", this.start + "", QueryParamKind.NUMBER));
      if (this.orderBuilder.length() > 0) {
         root.add(new QueryParam(QueryParamKind.PARAM, this.usesSearchEndpoint ? "sort" : "orderBy", this.orderBuilder.toString(), QueryParamKind.STRING));
      }

      if (this.countColumn != null) {
         root.add(new QueryParam(QueryParamKind.PARAM, "totalOnly", "true", QueryParamKind.BOOLEAN));
      }

      root.write("", output, true);
      return output.toString();
   }

   /**
    * Skips fields with no filter name, pseudo columns and names already added. For child entities,
    * fields with other:parentFieldName go to the front, and the rest go inside one plural[15](...)
    * group.
    */
   private void addFieldColumn(FieldDef fieldDef, boolean isLast) throws QueryException {
      String fieldName = fieldDef.getProperty("other:filtername");
      if (!StringUtils.isNullOrEmpty(fieldName)
              && !StringUtils.toBoolean(fieldDef.getProperty("IsPseudoColumn"), false)
              && !this.addedFieldNames.contains(fieldName.toLowerCase())) {

         if (this.hasParentEntity) {
            String parentFieldName = fieldDef.getProperty("other:parentFieldName");
            if (!StringUtils.isNullOrEmpty(parentFieldName)) {
               this.fieldsBuilder.insert(0, parentFieldName + (this.fieldsBuilder.length() > 0 ? "," : ""));
            } else {
               // Child fields go inside the "plural[15]()" group of the parent entity
               if (this.fieldsBuilder.lastIndexOf(")") > 0) {
                  // From Owner,plural[15](a), adding b first inserts ',' before the ')' and then b
                  // there, giving Owner,plural[15](a,b).
                  this.fieldsBuilder.insert(this.fieldsBuilder.length() - 1, ",");
               } else {
                  this.fieldsBuilder.append(this.fieldsBuilder.length() > 0 ? "," : "")
                          .append(this.parentAttributes.get("other:pluralentityname"))
                          .append("[").append(15).append("]").append("()");
               }

               this.fieldsBuilder.insert(this.fieldsBuilder.length() - 1, fieldName);
            }
         } else {
            if (this.fieldsBuilder.length() > 0) {
               this.fieldsBuilder.append(",");
            }

            this.fieldsBuilder.append(fieldName);
         }

         this.addedFieldNames.add(fieldName.toLowerCase());
      }

      // After the last column, an empty list gets id so the request names a field, except for
      // saved searches.
      if (isLast && !this.hasSavedSearch && this.fieldsBuilder.length() <= 0) {
         this.fieldsBuilder.append("id");
      }

   }

   public FieldDef getFilterColumn() {
      return this.filterColumn;
   }

   public String getFilterValue() {
      return this.filterValue;
   }

   public boolean isParentEntity() {
      return this.hasParentEntity;
   }

   public Hashtable<String, String> getParentAttributes() {
      return this.parentAttributes;
   }

   public boolean isAssociation() {
      return this.isAssociation;
   }

   public boolean hasEntityId() {
      // True only for associations whose filter yielded an entity id, the case where
      // buildRequestUrl builds a read path.
      return this.isAssociation && !StringUtils.isNullOrEmpty(this.entityId);
   }

   public ColumnExpression getCountColumn() {
      return this.countColumn;
   }

   /**
    * Reports whether any comparison reachable through And and Or nodes has the named column on its
    * left, case-insensitively. Other compound operators and comparisons the helper cannot parse
    * count as no match.
    */
   public boolean matchesFilter(FilterNode node, String columnName) throws QueryException {
      boolean matches = false;
      if (node == null) {
         return false;
      } else {
         ComparisonCondition comparison;
         FilterTerm left;
         if (node instanceof CompoundCondition) {
            CompoundCondition compound = (CompoundCondition)node;
            if (compound.getOperator() == CompoundOperator.And || compound.getOperator() == CompoundOperator.Or) {
               matches = this.matchesFilter(compound.getLeft(), columnName) || this.matchesFilter(compound.getRight(), columnName);
            }
         } else if (node instanceof ComparisonCondition) {
            comparison = (ComparisonCondition)node;
            Operator operator = comparison.getOperator();
            left = new FilterTerm();
            if (FilterHelper.extractComparison(comparison, left, new FilterTerm(), this.fieldLookup, operator, null)) {
               return StringUtils.equalsIgnoreCase(left.getText(), columnName);
            }
         }

         return matches;
      }
   }
}
