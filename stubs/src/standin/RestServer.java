// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** The REST server (hosts rest*.bullhornstaffing.com): /rest-services/login and /rest-services/{corp}/... */
final class RestServer {
    private static final long DEFAULT_SESSION_MINUTES = 10;
    private static final int DEFAULT_COUNT = 20;
    private static final int MAX_COUNT = 500;

    private final Store store;
    private final OAuthServer oauth;
    private final Map<String, Long> sessions = new HashMap<>(); // BhRestToken -> expiry (epoch ms)

    RestServer(Store store, OAuthServer oauth) {
        this.store = store;
        this.oauth = oauth;
    }

    Http.Response handle(Http.Request req) {
        try {
            synchronized (store) {
                return route(req);
            }
        } catch (ApiError e) {
            return error(e.status, e.getMessage());
        }
    }

    static Http.Response error(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errorMessage", message);
        m.put("errorCode", status);
        return Http.Response.json(status, m);
    }

    private static Http.Response ok(Object value) {
        return Http.Response.json(200, value);
    }

    // ------------------------------------------------------------------ routing

    private Http.Response route(Http.Request req) {
        long now = System.currentTimeMillis();
        if (req.path.equals("/rest-services/login")) {
            return login(req, now);
        }
        String prefix = "/rest-services/" + store.corpToken + "/";
        if (!req.path.startsWith(prefix)) {
            throw new ApiError(404, "Not found: " + req.path);
        }
        String token = req.header("BhRestToken") != null ? req.header("BhRestToken") : req.param("BhRestToken");
        Long expiry = token == null ? null : sessions.get(token);
        if (expiry == null || expiry < now) {
            throw new ApiError(401, "Bad 'BhRestToken' or timed-out.");
        }
        List<String> parts = new ArrayList<>();
        for (String s : req.path.substring(prefix.length()).split("/")) {
            if (!s.isEmpty()) {
                parts.add(Http.decodePath(s));
            }
        }
        String m = req.method;
        int n = parts.size();
        String head = n == 0 ? "" : parts.get(0);
        boolean get = m.equals("GET");
        switch (head) {
            case "ping":
                if (n == 1 && get) {
                    return ok(Map.of("sessionExpires", expiry));
                }
                break;
            case "meta":
                if (n == 1 && get) {
                    return metaList(req);
                }
                if (n == 2 && get) {
                    return meta(req, store.entity(parts.get(1)));
                }
                break;
            case "search":
                if (n == 2 && get && req.param("query") == null) {
                    return searchFields(store.entity(parts.get(1)).search);
                }
                if (n == 2 && (get || m.equals("POST"))) {
                    return search(req, store.entity(parts.get(1)).search);
                }
                break;
            case "query":
                if (n == 2 && (get || m.equals("POST"))) {
                    return query(req, store.entity(parts.get(1)));
                }
                break;
            case "entity":
                if (n == 2 && m.equals("PUT")) {
                    return insert(req, store.entity(parts.get(1)), now);
                }
                if (n == 3 && get) {
                    return getEntity(req, store.entity(parts.get(1)), id(parts.get(2)));
                }
                if (n == 3 && m.equals("POST")) {
                    return update(req, store.entity(parts.get(1)), id(parts.get(2)), now);
                }
                if (n == 3 && m.equals("DELETE")) {
                    return delete(store.entity(parts.get(1)), id(parts.get(2)), now);
                }
                if (n == 4 && get) {
                    return toMany(req, store.entity(parts.get(1)), id(parts.get(2)), parts.get(3));
                }
                if (n == 5 && (m.equals("PUT") || m.equals("DELETE"))) {
                    return associate(store.entity(parts.get(1)), id(parts.get(2)), parts.get(3), parts.get(4),
                            m.equals("PUT"));
                }
                break;
            case "entitlements":
                if (n == 2 && get) {
                    return ok(store.entity(parts.get(1)).entitlements);
                }
                break;
            case "savedSearch":
                if (n == 1 && get) {
                    return savedSearches(req);
                }
                break;
            case "entityFiles":
                if (n == 3 && get) {
                    return entityFiles(store.entity(parts.get(1)), id(parts.get(2)));
                }
                break;
            case "find":
                if (n == 1 && get) {
                    return find(req);
                }
                break;
            case "file":
                if (n == 4 && get) {
                    return getFile(store.entity(parts.get(1)), id(parts.get(2)), id(parts.get(3)));
                }
                if (n == 3 && m.equals("PUT")) {
                    return putFile(req, store.entity(parts.get(1)), id(parts.get(2)), now);
                }
                break;
            default:
                break;
        }
        throw new ApiError(404, "Unknown request: " + m + " " + req.path);
    }

    private static long id(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid id '" + s + "'.");
        }
    }

    private static int intParam(Map<String, String> p, String name, int dflt) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid value '" + v + "' for parameter '" + name + "'.");
        }
    }

    /** Query parameters, overridden by the keys of a JSON object body (if any). */
    private static Map<String, String> params(Http.Request req) {
        Map<String, String> p = new HashMap<>(req.params);
        if (req.body.length > 0) {
            for (Map.Entry<String, JsonNode> e : body(req).properties()) {
                JsonNode v = e.getValue();
                p.put(e.getKey(), v.isNull() ? null : v.isTextual() ? v.textValue() : v.toString());
            }
        }
        return p;
    }

    private static JsonNode body(Http.Request req) {
        try {
            JsonNode n = Store.JSON.readTree(req.body);
            if (n == null || !n.isObject()) {
                throw new ApiError(400, "The request body must be a JSON object.");
            }
            return n;
        } catch (JsonProcessingException e) {
            throw new ApiError(400, "Invalid JSON in the request body: " + e.getOriginalMessage());
        } catch (IOException e) {
            throw new ApiError(400, "Unreadable request body: " + e.getMessage());
        }
    }

    private static String baseUrl(Http.Request req, Store store) {
        return "https://" + req.host + "/rest-services/" + store.corpToken + "/";
    }

    // ------------------------------------------------------------------ login and metadata

    private Http.Response login(Http.Request req, long now) {
        String accessToken = req.param("access_token");
        if (accessToken == null || !oauth.accessTokenValid(accessToken)) {
            throw new ApiError(401, "Invalid or expired OAuth access token.");
        }
        long minutes = intParam(req.params, "ttl", (int) DEFAULT_SESSION_MINUTES);
        String token = UUID.randomUUID().toString();
        sessions.put(token, now + minutes * 60_000L);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("BhRestToken", token);
        m.put("restUrl", baseUrl(req, store));
        return ok(m);
    }

    private Http.Response metaList(Http.Request req) {
        List<Object> out = new ArrayList<>();
        for (Store.EntityDef e : store.entities.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("entity", e.name);
            m.put("metaUrl", metaUrl(req, e));
            m.put("label", e.label);
            out.add(m);
        }
        return ok(out);
    }

    private String metaUrl(Http.Request req, Store.EntityDef e) {
        return baseUrl(req, store) + "meta/" + e.name + "?fields=*";
    }

    private Http.Response meta(Http.Request req, Store.EntityDef e) {
        List<Store.FieldDef> fields = new ArrayList<>();
        String layout = req.param("layout");
        String wanted = req.param("fields");
        if (layout != null) {
            JsonNode found = null;
            for (JsonNode l : e.layouts) {
                if (l.path("name").asText().equals(layout)) {
                    found = l;
                }
            }
            if (found == null) {
                throw new ApiError(400, "Invalid layout '" + layout + "' for entity " + e.name + ".");
            }
            for (JsonNode f : found.path("fields")) {
                fields.add(e.field(f.asText()));
            }
        } else if (wanted == null || wanted.trim().equals("*")) {
            fields.addAll(e.fields);
        } else {
            for (Fields.Sel s : Fields.parse(store, e, wanted)) {
                fields.add(s.field());
            }
        }
        List<Object> fieldMeta = new ArrayList<>();
        for (Store.FieldDef f : fields) {
            Map<String, Object> m = new LinkedHashMap<>(f.meta);
            if (f.type.equals("COMPOSITE")) {
                List<Object> subs = new ArrayList<>();
                for (Store.FieldDef s : f.subfields) {
                    Map<String, Object> sm = new LinkedHashMap<>();
                    sm.put("name", s.name);
                    sm.put("type", s.type);
                    sm.put("dataType", s.dataType);
                    sm.put("maxLength", s.meta.get("maxLength"));
                    sm.put("label", s.meta.get("label"));
                    subs.add(sm);
                }
                m.put("fields", subs);
            }
            if (f.isAssociation()) {
                Store.EntityDef a = store.entity(f.assoc);
                Map<String, Object> am = new LinkedHashMap<>();
                am.put("entity", a.name);
                am.put("entityMetaUrl", metaUrl(req, a));
                am.put("label", a.label);
                List<Object> short_ = new ArrayList<>();
                for (Store.FieldDef af : a.fields) {
                    if (af.isDefaultAssociationField()) {
                        short_.add(af.shortMeta());
                    }
                }
                am.put("fields", short_);
                m.put("associatedEntity", am);
            }
            fieldMeta.add(m);
        }
        List<Object> layouts = new ArrayList<>();
        for (JsonNode l : e.layouts) {
            Map<String, Object> lm = new LinkedHashMap<>();
            lm.put("name", l.path("name").asText());
            lm.put("label", l.path("label").asText(l.path("name").asText()));
            lm.put("enabled", l.path("enabled").asBoolean(true));
            layouts.add(lm);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("entity", e.name);
        out.put("entityMetaUrl", metaUrl(req, e));
        out.put("label", e.label);
        out.put("fields", fieldMeta);
        out.put("layouts", layouts);
        return ok(out);
    }

    private Http.Response searchFields(Store.EntityDef e) {
        List<Object> list = new ArrayList<>();
        for (Store.FieldDef f : e.fields) {
            if (f.type.equals("ID") || f.type.equals("SCALAR")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", f.name);
                m.put("isSortable", f.sortable);
                list.add(m);
            }
        }
        return ok(Map.of("searchFields", list));
    }

    // ------------------------------------------------------------------ search and query

    private Http.Response search(Http.Request req, Store.EntityDef e) {
        Map<String, String> p = params(req);
        String q = p.get("query");
        Predicate<Map<String, Object>> filter = q == null || q.isBlank() ? r -> true : Lucene.parse(store, e, q);
        return page(e, matching(e.records.values(), filter), p, p.get("sort"), "id");
    }

    private Http.Response query(Http.Request req, Store.EntityDef e) {
        Map<String, String> p = params(req);
        String w = p.get("where");
        Predicate<Map<String, Object>> filter = w == null || w.isBlank() ? r -> true : Where.parse(store, e, w);
        return page(e, matching(e.records.values(), filter), p, p.get("orderBy"), "id");
    }

    private static List<Map<String, Object>> matching(Iterable<Map<String, Object>> records,
                                                      Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : records) {
            if (filter.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Sorts, pages and renders records: {total, start, count, data} or {total} with totalOnly. */
    private Http.Response page(Store.EntityDef e, List<Map<String, Object>> records, Map<String, String> p,
                               String sort, String defaultFields) {
        String fieldsText = p.get("fields");
        List<Fields.Sel> sel = Fields.parse(store, e, fieldsText == null || fieldsText.isBlank() ? defaultFields : fieldsText);
        Comparator<Map<String, Object>> order = comparator(e, sort);
        int start = Math.max(0, intParam(p, "start", 0));
        int count = Math.max(0, Math.min(MAX_COUNT, intParam(p, "count", DEFAULT_COUNT)));
        if ("true".equalsIgnoreCase(p.get("totalOnly"))) {
            return ok(Map.of("total", records.size()));
        }
        if (order != null) {
            records.sort(order);
        }
        List<Object> data = new ArrayList<>();
        for (int i = start; i < records.size() && data.size() < count; i++) {
            data.add(Fields.render(store, records.get(i), sel));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", records.size());
        out.put("start", start);
        out.put("count", data.size());
        out.put("data", data);
        return ok(out);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Comparator<Map<String, Object>> comparator(Store.EntityDef e, String sort) {
        if (sort == null || sort.isBlank()) {
            return null;
        }
        Comparator<Map<String, Object>> result = null;
        for (String item : sort.split(",")) {
            String name = item.trim();
            boolean desc = name.startsWith("-");
            if (desc || name.startsWith("+")) {
                name = name.substring(1).trim();
            }
            Store.FieldPath path = store.path(e, name);
            Comparator<Map<String, Object>> c = Comparator.comparing(path::firstKey,
                    Comparator.nullsFirst((Comparator) Comparator.naturalOrder()));
            if (desc) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    // ------------------------------------------------------------------ entity CRUD

    private Http.Response getEntity(Http.Request req, Store.EntityDef e, long id) {
        Map<String, Object> rec = e.record(id);
        String fields = req.param("fields");
        List<Fields.Sel> sel = Fields.parse(store, e, fields == null || fields.isBlank() ? "*" : fields);
        return ok(Map.of("data", Fields.render(store, rec, sel)));
    }

    @SuppressWarnings("unchecked")
    private Http.Response toMany(Http.Request req, Store.EntityDef e, long id, String fieldName) {
        Map<String, Object> rec = e.record(id);
        Store.FieldDef f = e.field(fieldName);
        if (!f.type.equals("TO_MANY")) {
            throw new ApiError(400, "Field '" + fieldName + "' of " + e.name + " is not a to-many association.");
        }
        Store.EntityDef a = store.entity(f.assoc);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Long i : (List<Long>) rec.get(f.name)) {
            if (a.records.containsKey(i)) {
                items.add(a.records.get(i));
            }
        }
        return page(a, items, req.params, req.param("orderBy"), "id");
    }

    /** Validates and converts the body's fields; returns the converted values by field name. */
    private Map<String, Object> values(Store.EntityDef e, JsonNode body) {
        Map<String, Object> set = new LinkedHashMap<>();
        for (Map.Entry<String, JsonNode> kv : body.properties()) {
            Store.FieldDef f = e.field(kv.getKey());
            if (f.type.equals("ID")) {
                throw new ApiError(400, "Field '" + f.name + "' can not be set.");
            }
            Object v = Store.convert(f, kv.getValue(), false);
            if (f.type.equals("TO_ONE") && v != null && !store.entity(f.assoc).records.containsKey((Long) v)) {
                throw new ApiError(400, "No " + f.assoc + " with id " + v + " for field '" + f.name + "'.");
            }
            set.put(f.name, v);
        }
        return set;
    }

    private Http.Response changed(Store.EntityDef e, long id, String changeType, Map<String, Object> set) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("changedEntityType", e.name);
        out.put("changedEntityId", id);
        out.put("changeType", changeType);
        if (set != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            set.forEach((k, v) -> data.put(k, v != null && e.field(k).type.equals("TO_ONE") ? Map.of("id", v) : v));
            out.put("data", data);
        }
        return ok(out);
    }

    private Http.Response insert(Http.Request req, Store.EntityDef e, long now) {
        Map<String, Object> set = values(e, body(req));
        Map<String, Object> rec = e.blankRecord();
        rec.putAll(set);
        long id = e.nextId();
        rec.put("id", id);
        if (e.has("dateAdded") && !set.containsKey("dateAdded")) {
            rec.put("dateAdded", now);
        }
        if (e.has("dateLastModified")) {
            rec.put("dateLastModified", now);
        }
        if (e.has("isDeleted") && !set.containsKey("isDeleted")) {
            rec.put("isDeleted", false);
        }
        e.records.put(id, rec);
        return changed(e, id, "INSERT", set);
    }

    private Http.Response update(Http.Request req, Store.EntityDef e, long id, long now) {
        Map<String, Object> rec = e.record(id);
        Map<String, Object> set = values(e, body(req));
        rec.putAll(set);
        if (e.has("dateLastModified")) {
            rec.put("dateLastModified", now);
        }
        return changed(e, id, "UPDATE", set);
    }

    private Http.Response delete(Store.EntityDef e, long id, long now) {
        Map<String, Object> rec = e.record(id);
        if (e.has("isDeleted")) {
            rec.put("isDeleted", true);
            if (e.has("dateLastModified")) {
                rec.put("dateLastModified", now);
            }
        } else {
            e.records.remove(id);
        }
        return changed(e, id, "DELETE", null);
    }

    @SuppressWarnings("unchecked")
    private Http.Response associate(Store.EntityDef e, long id, String fieldName, String idList, boolean add) {
        Map<String, Object> rec = e.record(id);
        Store.FieldDef f = e.field(fieldName);
        if (!f.type.equals("TO_MANY")) {
            throw new ApiError(400, "Field '" + fieldName + "' of " + e.name + " is not a to-many association.");
        }
        Store.EntityDef a = store.entity(f.assoc);
        List<Long> ids = new ArrayList<>();
        for (String s : idList.split(",")) {
            long i = id(s);
            if (!a.records.containsKey(i)) {
                throw new ApiError(400, "No " + a.name + " with id " + i + ".");
            }
            ids.add(i);
        }
        List<Long> current = (List<Long>) rec.get(f.name);
        for (Long i : ids) {
            if (add && !current.contains(i)) {
                current.add(i);
            } else if (!add) {
                current.remove(i);
            }
        }
        return changed(e, id, add ? "ASSOCIATE" : "DISASSOCIATE", null);
    }

    // ------------------------------------------------------------------ saved searches, files, find

    private Http.Response savedSearches(Http.Request req) {
        int start = Math.max(0, intParam(req.params, "start", 0));
        int count = Math.max(0, Math.min(MAX_COUNT, intParam(req.params, "count", DEFAULT_COUNT)));
        Store.EntityDef users = store.entity("CorporateUser");
        List<Object> data = new ArrayList<>();
        for (int i = start; i < store.savedSearches.size() && data.size() < count; i++) {
            Map<String, Object> s = new LinkedHashMap<>(store.savedSearches.get(i));
            Object ownerId = s.get("owner") instanceof Map ? ((Map<?, ?>) s.get("owner")).get("id") : s.get("owner");
            if (ownerId != null) {
                Map<String, Object> u = users.records.get(((Number) ownerId).longValue());
                Map<String, Object> owner = new LinkedHashMap<>();
                owner.put("id", ((Number) ownerId).longValue());
                owner.put("firstName", u == null ? null : u.get("firstName"));
                owner.put("lastName", u == null ? null : u.get("lastName"));
                s.put("owner", owner);
            }
            data.add(s);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("total", store.savedSearches.size());
        out.put("start", start);
        out.put("count", data.size());
        out.put("data", data);
        return ok(out);
    }

    private List<Map<String, Object>> filesOf(Store.EntityDef e, long id) {
        e.record(id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : store.files) {
            if (e.name.equals(f.get("entityType")) && ((Number) f.get("entityId")).longValue() == id) {
                out.add(f);
            }
        }
        return out;
    }

    private Http.Response entityFiles(Store.EntityDef e, long id) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : filesOf(e, id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[] {"id", "name", "dateAdded", "fileType", "type", "fileExtension", "description",
                    "isDeleted", "isPrivate", "isExternal", "contentType", "contentSubType"}) {
                m.put(k, f.get(k));
            }
            list.add(m);
        }
        return ok(Map.of("EntityFiles", list));
    }

    private Http.Response getFile(Store.EntityDef e, long id, long fileId) {
        for (Map<String, Object> f : filesOf(e, id)) {
            if (((Number) f.get("id")).longValue() == fileId) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("contentType", f.get("contentType"));
                m.put("fileContent", f.get("fileContent"));
                m.put("name", f.get("name"));
                return ok(Map.of("File", m));
            }
        }
        throw new ApiError(404, "File " + fileId + " of " + e.name + " " + id + " not found.");
    }

    private Http.Response putFile(Http.Request req, Store.EntityDef e, long id, long now) {
        e.record(id);
        JsonNode b = body(req);
        String content = b.path("fileContent").asText(null);
        String name = b.path("name").asText(null);
        if (content == null || content.isEmpty() || name == null || name.isEmpty()) {
            throw new ApiError(400, "Both 'fileContent' and 'name' are required.");
        }
        try {
            Base64.getDecoder().decode(content.replaceAll("\\s", ""));
        } catch (IllegalArgumentException x) {
            throw new ApiError(400, "'fileContent' is not valid base64.");
        }
        long fileId = 1;
        for (Map<String, Object> f : store.files) {
            fileId = Math.max(fileId, ((Number) f.get("id")).longValue() + 1);
        }
        String contentType = b.path("contentType").asText("application/octet-stream");
        int dot = name.lastIndexOf('.');
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", fileId);
        f.put("entityType", e.name);
        f.put("entityId", id);
        f.put("name", name);
        f.put("fileExtension", dot >= 0 ? name.substring(dot + 1) : "");
        f.put("contentType", contentType);
        f.put("contentSubType", contentType.contains("/") ? contentType.substring(contentType.indexOf('/') + 1) : "");
        f.put("fileType", b.path("fileType").asText("SAMPLE"));
        f.put("type", b.path("type").asText(null));
        f.put("description", b.path("description").asText(null));
        f.put("externalID", b.path("externalID").asText(null));
        f.put("isPrivate", false);
        f.put("isExternal", false);
        f.put("isDeleted", false);
        f.put("dateAdded", now);
        f.put("fileContent", content);
        store.files.add(f);
        return ok(Map.of("fileId", fileId));
    }

    @SuppressWarnings("unchecked")
    private Http.Response find(Http.Request req) {
        String q = req.param("query");
        if (q == null || q.isBlank()) {
            throw new ApiError(400, "Parameter 'query' is required.");
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        int perEntity = Math.max(0, intParam(req.params, "countPerEntity", 10));
        List<Object> data = new ArrayList<>();
        for (Store.EntityDef e : store.entities.values()) {
            if (!e.find.isObject()) {
                continue;
            }
            int found = 0;
            for (Map<String, Object> r : e.records.values()) {
                if (found >= perEntity) {
                    break;
                }
                boolean hit = false;
                for (Store.FieldDef f : e.fields) {
                    if (f.type.equals("SCALAR") && Store.category(f.dataType) == 'S') {
                        hit |= contains(r.get(f.name), needle);
                    } else if (f.type.equals("COMPOSITE") && r.get(f.name) != null) {
                        for (Object v : ((Map<String, Object>) r.get(f.name)).values()) {
                            hit |= contains(v, needle);
                        }
                    }
                }
                if (hit) {
                    found++;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("entityId", r.get("id"));
                    m.put("entityType", e.name);
                    for (String k : new String[] {"title", "byLine", "location"}) {
                        String path = e.find.path(k).asText(null);
                        m.put(k, path == null ? null : store.path(e, path).firstText(r));
                    }
                    data.add(m);
                }
            }
        }
        return ok(Map.of("data", data));
    }

    private static boolean contains(Object v, String needle) {
        return v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(needle);
    }
}
