/*
 * Builds a listing of tables and views for a CRM service by sending metadata and saved-search
 * requests and turning each returned record into a TableInfo. execute runs meta mode before
 * saved-search mode, and each mode's fetch sends requests whose records come back through
 * onRecord, routed by mode and by the entityFieldsPhase or layoutPhase flag. Entity and
 * association tables go into the inherited tables list, while layout and saved-search views go
 * into views. Layout discovery reads tables, so it finds entries only when meta mode ran first,
 * and finish writes the views out as result rows after the base class finishes.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class BullhornViewGenerator extends BaseMetadataHandler {

  /**
   * Layout and saved-search views, kept apart from tables and written out only in finish.
   */
  private ArrayList<TableInfo> views = new ArrayList<TableInfo>();
  private boolean morePages = false; 
  private boolean layoutPhase = false;
  /**
   * Saved-search records seen so far; it is also the start offset of the next page, and each
   * multiple of 500 flags another page.
   */
  private int savedSearchCount = 0;
  private TableInfo currentView = null;

  private boolean expandAssociations;
  private boolean entityFieldsPhase = false;
  
  /**
   * Meta URLs of accepted entities as returned, visited one by one when associations are expanded.
   */
  ArrayList<String> metaUrls = new ArrayList<String>();

  private String schema;
  private String catalog;
  private HashMap entitledEntities; 
  
  private boolean metaMode;
  private boolean savedSearchMode;
  private boolean includeCustomObjects = true;

  @Override
  public void execute(RequestArgs args) throws QueryException {
    init(args);
    
    catalog = config.getCatalog();
    schema = config.getSchema();
    if (ConfigParser.isCustomObjectsOptionSet(args)) {
      includeCustomObjects = config.getBoolean("__IncludeCustomObjects", true);
    }
    // Each call fetches only when its option was requested, and both may run in one execute; meta
    // goes first so tables already holds the entities that saved-search mode filters for layouts.
    setMode(ConfigParser.isMetaRequested(args), true);
    setMode(ConfigParser.isSavedSearchRequested(args), false);
    
    finish();
  }
  
  private void setMode(boolean requested, boolean meta) throws QueryException {
    if (requested) {
      metaMode = meta;
      savedSearchMode = !meta;
      fetch();
    }
  }
  
  @Override
  public void fetch() throws QueryException {
    if (metaMode) {
      processEntityMeta();    
    }
    else if (savedSearchMode) {
      processLayouts();
    }
  }
  
  private void processEntityMeta() throws QueryException {
    prepareRequest();
    request.setUrl(url);
    request.setRepeatXPath(repeatXPath);
    request.setRequestType(requestType);
    // The first request lists entities from baseUrl plus meta, and each record reaches
    // addEntityView.
    new RequestRunner(requestContext, session, properties, request, this).run();
    
    // Each meta URL gets its own request over /json/fields with an entity column, and
    // entityFieldsPhase routes those records to addAssociationView; that method never appends to
    // metaUrls, so the loop does not change the list it walks.
    if (expandAssociations) {
      for (String metaUrl : metaUrls) {
        entityFieldsPhase = true;
        request = new RequestSpec();
        request.setUrl(metaUrl);
        request.setRepeatXPath("/json/fields");
        request.addColumn("entity", "/json/entity");
        request.setRequestType("get");
        new RequestRunner(requestContext, session, properties, request, this).run();
      }
    }
  }
  
  private void processLayouts() throws QueryException {
    initRequest();
    // Pages through saved searches: with 500 records morePages turns true after the 500th, and
    // initSavedSearchSettings builds the next URL with start=500; a page under 500 ends the loop,
    // and exactly 500 costs one extra empty page.
    do {
      morePages = false;
      super.fetch();
    } while (morePages);
    
    // Reuses the shared properties object: for each filtered table it points url at that table's
    // meta URL and sets currentView so addLayoutView can name and fill layout views from it.
    layoutPhase = true;
    for (TableInfo view : filterLayouts()) {
      properties.set("url", view.getProperties().get("other:metaurl"));
      properties.set("repeatelementxpath", "/json/layouts");
      properties.set("requesttype", "get");
      currentView = view;
      requestContext.execute(session, properties, this);
    }
  }
  
  @Override
  public void prepareRequest() throws QueryException {
    if (metaMode) {
      initMetaSettings();
    }
    else if (savedSearchMode) {
      initSavedSearchSettings();
    }
  }
  
  private void initMetaSettings() throws QueryException {
    url = ConfigUtil.format("{0}meta", baseUrl);
    repeatXPath = "/";
    expandAssociations = ConfigUtil.toBoolean(properties.get("ExpandAssociations"), false);

    // When VerifyEntitlements is on, entities whose lowercase names are keys of the returned map
    // are left out of entity and association tables.
    if (ConfigUtil.toBoolean(config.getString("VerifyEntitlements"), false)) {
      entitledEntities = getEntitlements();
    }
  }
  
  private void initSavedSearchSettings() {
    // The repeat path is set only before the first page; later pages keep it.
    if (savedSearchCount == 0) {
      repeatXPath = "/json/data";
    }
    UrlBuilder urlBuilder = new UrlBuilder(ConfigUtil.format("{0}savedSearch", baseUrl));
    urlBuilder.addParam("count", ConfigUtil.intToString(500));
    urlBuilder.addParam("start", ConfigUtil.intToString(savedSearchCount));
    url = urlBuilder.toString();    
  }
  
  @Override
  public void onRecord(DataRecord record) throws QueryException {
    if (metaMode) {
      if (entityFieldsPhase) {
        addAssociationView(record);
      }
      else {
        addEntityView(record);
      }
    }
    else if (savedSearchMode) {
      if (layoutPhase) {
        addLayoutView(record);
      }
      else {
        addSavedSearchView(record);        
      }
    }
  }
  
  private void addEntityView(DataRecord record) throws QueryException {
    String entityName = record.get("entity");
    
    // An excluded or entitlement-listed entity yields no table and no meta URL, so its
    // associations and layouts are never fetched.
    if (isExcluded(entityName, includeCustomObjects)) {
      return;
    }
    
    if (entitledEntities != null && entitledEntities.containsKey(ConfigUtil.toLowerCase(entityName))) {
      return;
    }
    
    String metaUrl = record.get("metaUrl");
    // The table keeps the meta=full form of the URL, while metaUrls gets the URL as returned.
    String fullMetaUrl = withFullMeta(metaUrl);

    TableInfo view = new TableInfo(entityName);
    view.setCatalog(catalog);
    view.setSchema(schema);
    view.setDescription(ConfigUtil.format("Create, update, delete and query data of '{0}' entity in BullhornCRM system.",
        entityName));
    view.setProperty("other:entityname", entityName);
    view.setProperty("other:metaurl", fullMetaUrl);
    view.setProperty("other:usesearchendpoint", ConfigUtil.booleanToString(BullhornConfig.searchEndpointEntities.contains(entityName.toLowerCase())));
    // Extra settings come from BullhornConfig.entityConfigs only when the lowercase entity name is
    // a key there.
    if (BullhornConfig.entityConfigs.containsKey(entityName.toLowerCase())) { 
      view.setProperty("other:parententityname",        
          BullhornConfig.entityConfigs.get(entityName.toLowerCase()).get("other:parententityname"));
      view.setProperty("other:subrepeatelement",        
          BullhornConfig.entityConfigs.get(entityName.toLowerCase()).get("other:subrepeatelement"));
      view.setProperty("other:pluralentityname",
          BullhornConfig.entityConfigs.get(entityName.toLowerCase()).get("other:pluralentityname"));
    }
    view.setProperty("IsStandardTable", ConfigUtil.booleanToString(BullhornConfig.isStandardEntity(entityName)));
    
    tables.add(view);
    
    metaUrls.add(metaUrl);
  }
  
  private void addAssociationView(DataRecord record) throws QueryException {
    // Only TO_MANY fields become association tables; all other field types are dropped.
    if (!ConfigUtil.equalsIgnoreCase("TO_MANY", record.get("type"))) {
      return;
    }
        
    String entity = record.get("entity");
    String name = record.get("name");
    
    if (entitledEntities != null
        && entitledEntities.containsKey(ConfigUtil.toLowerCase(record.get("associatedEntity.entity")))) {
      return;
    }
    
    // Name is entity + To + the field name with its first letter upper-cased + Associations, e.g.
    // entity Candidate and field placements give CandidateToPlacementsAssociations; an empty field
    // name makes substring(0, 1) throw.
    TableInfo view = new TableInfo(entity + "To" + ConfigUtil.toUpperCase(name.substring(0, 1)) + name.substring(1) + "Associations");
    view.setCatalog(catalog);
    view.setSchema(schema);
    view.setDescription(ConfigUtil.formatArray("Create, delete and query the Id-s of associated records between the {0} and {1} entities in BullhornCRM system.",
                        new String[] {entity, record.get("associatedentity.entity")}));
    view.setProperty("other:entityname", entity);
    view.setProperty("other:associatedentityname", name);
    view.setProperty("other:usesearchendpoint", ConfigUtil.booleanToString(BullhornConfig.searchEndpointEntities.contains(entity.toLowerCase())));
    view.setProperty("other:subrepeatelement", "json/data/" + name + "/data");
    view.setProperty("other:validstatementtypes", "SELECT,INSERT,DELETE");
    // For the same example the write URL is
    // entity/Candidate/{candidateid}/placements/{placementsid}.
    view.setProperty("other:associationswriteurl", ConfigUtil.formatArray(
                         "entity/{0}/{1}/{2}/{3}", 
                         new String[] {entity, '{' + ConfigUtil.toLowerCase(entity) + "id}", name, '{' + ConfigUtil.toLowerCase(name) + "id}"}));
    view.setProperty("IsUpdateable", "false");
    view.setProperty("IsStandardTable", "false");
    tables.add(view);
  }
  
  private void addLayoutView(DataRecord record) throws QueryException {
    // Only layouts whose enabled flag reads true become views; a missing flag counts as false.
    if (!ConfigUtil.toBoolean(record.get("enabled"), false)) {
      return;
    }
    
    String layout = record.get("name");
    
    // Parent table name plus layout name without spaces plus Layout, e.g. Candidate and Quick View
    // give CandidateQuickViewLayout, then passed through toValidName.
    String tableName = currentView.getName() + ConfigUtil.replace(layout, " ", "") + "Layout";
    tableName = ConfigUtil.toValidName(tableName);
    
    TableInfo view = new TableInfo(tableName);
    view.setCatalog(catalog);
    view.setSchema(schema);
    view.setDescription(ConfigUtil.formatArray("Read data of the '{0}' layout of the '{1}' entity in BullhornCRM system.",
        new String[] {layout, currentView.getProperties().get("other:entityname")}));
    view.setProperty("IsStandardTable", "false");
    
    // Copies every property of the parent table, but rebuilds its meta URL without the fields and
    // meta parameters and with layout set to this layout's name.
    Enumeration<String> e = currentView.getProperties().keys();
    while (e.hasMoreElements()) {
      String key = e.nextElement();
      if (ConfigUtil.equalsIgnoreCase(key, "other:metaurl")) {
        UrlBuilder urlBuilder = new UrlBuilder(currentView.getProperties().get(key));
        urlBuilder.removeParam("fields");
        urlBuilder.removeParam("meta");
        urlBuilder.addParam("layout", layout);
        view.setProperty(key, urlBuilder.toString());
        continue;
      }
      view.setProperty(key, currentView.getProperties().get(key));
    }    
    
    views.add(view);
  }
  
  private void addSavedSearchView(DataRecord record) throws QueryException {
    // Counted first, so every record advances the paging offset used by the next request.
    savedSearchCount++;
    if (savedSearchCount % 500 == 0) {
      morePages = true;
    }
    
    String savedSearchName = record.get("name");
    final String savedSearchId = record.get("id");
    String description = record.get("description");
    final String query = record.get("query");
    final String indexType = record.get("indexType");
    String columns = fetchColumns(record.get("data"));
    // Table name is SavedSearch_ plus the search name, made valid and then normalized.
    String tableName = ConfigUtil.normalizeName(ConfigUtil.toValidName("SavedSearch_" + savedSearchName));
    
    TableInfo view = new TableInfo(tableName);
    view.setCatalog(catalog);
    view.setSchema(schema);
    // An empty description falls back to text naming the search and its indexType.
    view.setDescription(ConfigUtil.defaultIfEmpty(description,
        ConfigUtil.formatArray("Query records of the '{0}' saved search on '{1}' entity.",
            new String[] {savedSearchName, indexType})));
    view.setProperty("other:savedsearchid", savedSearchId);
    view.setProperty("other:savedsearchquery", query);
    view.setProperty("other:usesearchendpoint", "true");
    view.setProperty("other:entityname", indexType);
    view.setProperty("other:savedsearchcolumns", columns);
    view.setProperty("IsStandardTable", "false");
    
    views.add(view);
  }
  
  /** {@inheritDoc} */
  @Override
  public void finish() throws QueryException {
    // When no tables were found and the current record is empty, that record gets an empty value
    // map before the views are written.
    super.finish();
    if (tables.size() == 0) {
      DataRecord record = requestContext.getCurrentRecord();
      if (record.isEmpty()) {
        record.setValues(new HashMap());
      }
    }
    
    // Each view becomes one committed row marked VIEW with insert, update and delete flags false;
    // a missing catalog or schema falls back to config, and every view property is then written as
    // an extra column.
    for (TableInfo view : views) {
      if (ConfigUtil.isEmpty(view.getCatalog())) {
        view.setCatalog(config.getCatalog());
      }
      if (ConfigUtil.isEmpty(view.getSchema())) {
        view.setSchema(config.getSchema());
      }
      requestContext.setColumn("BaseCatalogName", view.getCatalog());
      requestContext.setColumn("BaseSchemaName", view.getSchema());
      requestContext.setColumn("TableName", view.getName());
      requestContext.setColumn("Description", view.getDescription());
      requestContext.setColumn("TableType", "VIEW");
      requestContext.setColumn("IsInsertable", "false");
      requestContext.setColumn("IsUpdateable", "false");
      requestContext.setColumn("IsDeletable", "false");
      
      Enumeration<String> e = view.getProperties().keys();
      while (e.hasMoreElements()) {
        String key = e.nextElement();
        requestContext.setColumn(key, view.getProperties().get(key));
      }
      requestContext.commitRow();
    }
    
  }

  private void initRequest() {
    request = new RequestSpec();
    request.setRequestType(defaultRequestType);
  }

  /**
   * Parses the saved search's data JSON from the root and returns the columns value of the first
   * record, or an empty string when no record comes out.
   */
  private String fetchColumns(final String data)  throws QueryException {
    JsonRecordParser parser = new JsonRecordParser(requestContext);
    parser.setFormat(JsonRecordParser.JSON_FORMAT);
    parser.configure(new Hashtable(), "/", true);
    parser.parse(data);
    ArrayList records = parser.getRecords();
    if (records.size() > 0) {
      DataRecord dataRecord = (DataRecord)records.get(0);
      return dataRecord.get("columns");
    } else {
      return "";
    }
  }
  
  /**
   * listlayouts picks parent tables for layout lookups: empty gives none, All (any case) or *
   * gives every table, and otherwise it is a comma-separated list of table names such as
   * Candidate,Placement; association tables are never picked.
   */
  private List<TableInfo> filterLayouts() throws QueryException {
    List<TableInfo> filteredViews = new ArrayList<TableInfo>();
    String listLayouts = properties.get("listlayouts");
    
    if (ConfigUtil.isEmpty(listLayouts)) {
      return new ArrayList<TableInfo>();
    }

    boolean fetchAll =
      ConfigUtil.equalsIgnoreCase("All", listLayouts)
      || listLayouts.equals("*");
    String[] listLayoutsArr = ConfigUtil.split(listLayouts, ",");
    
    boolean isAssociation = false;
    for (TableInfo view : tables) {
      isAssociation = !ConfigUtil.isEmpty(view.getProperties().get("other:associatedentityname"));
      
      if ((fetchAll || ConfigUtil.contains(listLayoutsArr, view.getName()))
          && !isAssociation) {
          filteredViews.add(view);
      }
    }
    
    return filteredViews;
  }
  
  /**
   * ZipCodeGis is excluded in any case; names starting with Custom are excluded only when custom
   * objects are turned off.
   */
  public static boolean isExcluded(String entityName, boolean includeCustomObjects) {
    if (ConfigUtil.equalsIgnoreCase("ZipCodeGis", entityName)) {
      return true;
    }
    
    return !includeCustomObjects && ConfigUtil.startsWith(entityName, "Custom", true);
  }
  
  /**
   * Returns the URL with meta set to full, adding the parameter or replacing its value, with
   * encoding switched off; a null or empty URL gives an empty string.
   */
  private static String withFullMeta(final String url) {
    String fullMetaUrl = url;
    if (!ConfigUtil.isEmpty(url)) {
      UrlBuilder urlBuilder = new UrlBuilder(fullMetaUrl);
      urlBuilder.setEncode(false);
      if (!urlBuilder.hasParam("meta")) {
        urlBuilder.addParam("meta", "full");
      } else {
        urlBuilder.setParam("meta", "full");
      }
      fullMetaUrl = urlBuilder.toString();
    } else {
      fullMetaUrl = "";
    }
    return fullMetaUrl;
  }
}
