// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import com.fasterxml.jackson.core.StreamWriteFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * In-memory data of the stand-in, seeded from data.json: OAuth clients, users, entity
 * metadata and records, saved searches and files. Also the field-path and value-comparison
 * helpers shared by the where and Lucene evaluators.
 */
final class Store {
    static final ObjectMapper JSON = JsonMapper.builder()
            .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
            .enable(StreamWriteFeature.WRITE_BIGDECIMAL_AS_PLAIN)
            .build();

    final String corpToken;
    final Map<String, JsonNode> clients = new LinkedHashMap<>();   // by client_id
    final Map<String, String> users = new LinkedHashMap<>();       // username -> password
    final Map<String, EntityDef> entities = new LinkedHashMap<>();
    final List<Map<String, Object>> savedSearches = new ArrayList<>();
    final List<Map<String, Object>> files = new ArrayList<>();

    static final class FieldDef {
        final String name;
        final String key;        // the records' key for the field (a search index may name it otherwise)
        final String type;       // ID, SCALAR, TO_ONE, TO_MANY, COMPOSITE
        final String dataType;   // may be null for associations
        final String assoc;      // associated entity for TO_ONE / TO_MANY
        final boolean sortable;
        final List<FieldDef> subfields = new ArrayList<>();
        final Map<String, FieldDef> subByName = new LinkedHashMap<>();
        final Map<String, Object> meta = new LinkedHashMap<>(); // full metadata without nested parts

        FieldDef(JsonNode n) {
            name = n.path("name").asText();
            key = n.path("key").asText(name);
            type = n.path("type").asText("SCALAR");
            dataType = n.hasNonNull("dataType") ? n.get("dataType").asText() : null;
            assoc = n.hasNonNull("associatedEntity") ? n.get("associatedEntity").asText() : null;
            sortable = n.path("sortable").asBoolean(true);
            boolean id = type.equals("ID");
            meta.put("name", name);
            meta.put("type", type);
            if (dataType != null) {
                meta.put("dataType", dataType);
            }
            copy(n, "dataSpecialization");
            copy(n, "maxLength");
            meta.put("confidential", n.path("confidential").asBoolean(false));
            meta.put("optional", n.path("optional").asBoolean(!id));
            meta.put("label", n.path("label").asText(name));
            meta.put("required", n.path("required").asBoolean(false));
            meta.put("readOnly", n.path("readOnly").asBoolean(id));
            meta.put("multiValue", n.path("multiValue").asBoolean(type.equals("TO_MANY")));
            meta.put("hideFromSearch", n.path("hideFromSearch").asBoolean(false));
            for (JsonNode s : n.path("fields")) {
                FieldDef sub = new FieldDef(s);
                subfields.add(sub);
                subByName.put(sub.name, sub);
            }
        }

        private void copy(JsonNode n, String key) {
            if (n.hasNonNull(key)) {
                meta.put(key, JSON.convertValue(n.get(key), Object.class));
            }
        }

        boolean isAssociation() {
            return type.equals("TO_ONE") || type.equals("TO_MANY");
        }

        /** Whether an association's metadata lists the field: the id and the name fields. */
        boolean isDefaultAssociationField() {
            return type.equals("ID") || name.matches("name|firstName|lastName");
        }

        /** Short form used inside associatedEntity.fields. */
        Map<String, Object> shortMeta() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", name);
            m.put("type", type);
            if (dataType != null) {
                m.put("dataType", dataType);
            }
            if (assoc != null) {
                m.put("associatedEntity", Map.of("entity", assoc));
            }
            return m;
        }
    }

    static final class EntityDef {
        final String name;
        final String label;
        final List<FieldDef> fields = new ArrayList<>();
        final Map<String, FieldDef> byName = new LinkedHashMap<>();
        final List<String> entitlements = new ArrayList<>();
        final JsonNode layouts;
        final JsonNode find;     // {"title","byLine","location"} paths, or missing
        final TreeMap<Long, Map<String, Object>> records;
        final EntityDef search;  // the entity as search/{entity} sees it: its index may name the key otherwise (searchKey)

        EntityDef(String name, JsonNode n) {
            this(name, n, new TreeMap<>());
        }

        private EntityDef(String name, JsonNode n, TreeMap<Long, Map<String, Object>> records) {
            this.name = name;
            this.label = n.path("label").asText(name);
            this.records = records;
            for (JsonNode f : n.path("fields")) {
                FieldDef fd = new FieldDef(f);
                fields.add(fd);
                byName.put(fd.name, fd);
            }
            n.path("entitlements").forEach(e -> entitlements.add(e.asText()));
            layouts = n.path("layouts");
            find = n.path("find");
            search = n.has("searchKey") ? new EntityDef(name, searchIndex(n), records) : this;
        }

        /**
         * The metadata as the search index has it: the ID field is named searchKey there (in search fields,
         * queries, sorts and answers) and reads the records' id; a fields selection still takes the entity's name.
         */
        private static JsonNode searchIndex(JsonNode n) {
            ObjectNode index = n.deepCopy();
            index.remove("searchKey");
            for (JsonNode f : index.withArray("fields")) {
                if (f.path("type").asText().equals("ID")) {
                    ((ObjectNode) f).put("key", f.path("name").asText()).put("name", n.path("searchKey").asText());
                }
            }
            return index;
        }

        FieldDef field(String fieldName) {
            FieldDef f = byName.get(fieldName);
            if (f == null) {
                throw new ApiError(400, "Invalid field '" + fieldName + "' for entity " + name + ".");
            }
            return f;
        }

        boolean has(String fieldName) {
            return byName.containsKey(fieldName);
        }

        Map<String, Object> record(long id) {
            Map<String, Object> r = records.get(id);
            if (r == null) {
                throw new ApiError(404, "Entity '" + name + "' with id " + id + " not found.");
            }
            return r;
        }

        /** A record with every field null (TO_MANY fields empty). */
        Map<String, Object> blankRecord() {
            Map<String, Object> r = new LinkedHashMap<>();
            for (FieldDef f : fields) {
                r.put(f.name, f.type.equals("TO_MANY") ? new ArrayList<Long>() : null);
            }
            return r;
        }

        long nextId() {
            return records.isEmpty() ? 1 : records.lastKey() + 1;
        }
    }

    private Store(JsonNode root) {
        corpToken = root.path("corporationToken").asText();
        for (JsonNode c : root.path("clients")) {
            clients.put(c.path("clientId").asText(), c);
        }
        for (JsonNode u : root.path("users")) {
            users.put(u.path("username").asText(), u.path("password").asText());
        }
        for (Map.Entry<String, JsonNode> e : root.path("entities").properties()) {
            entities.put(e.getKey(), new EntityDef(e.getKey(), e.getValue()));
        }
        for (EntityDef e : entities.values()) {
            for (JsonNode r : root.path("entities").path(e.name).path("records")) {
                Map<String, Object> rec = e.blankRecord();
                for (Map.Entry<String, JsonNode> fv : r.properties()) {
                    rec.put(fv.getKey(), convert(e.field(fv.getKey()), fv.getValue(), true));
                }
                e.records.put((Long) rec.get("id"), rec);
            }
        }
        for (JsonNode s : root.path("savedSearches")) {
            savedSearches.add(toMap(s));
        }
        for (JsonNode f : root.path("files")) {
            files.add(toMap(f));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(JsonNode n) {
        return new LinkedHashMap<>(JSON.convertValue(n, Map.class));
    }

    static Store load(Path dataFile) throws IOException {
        return new Store(JSON.readTree(dataFile.toFile()));
    }

    EntityDef entity(String name) {
        EntityDef e = entities.get(name);
        if (e == null) {
            throw new ApiError(404, "Unknown entity '" + name + "'.");
        }
        return e;
    }

    // ---------------------------------------------------------------- values

    /**
     * Converts a JSON value for a field to the stored form: Long for Integer/ID/Timestamp,
     * BigDecimal, Double, Boolean, String; Long id for TO_ONE; List of Long for TO_MANY;
     * Map of subfield values for COMPOSITE. Seed data may write TO_ONE as a number and
     * TO_MANY as an array of ids; requests may not set TO_MANY fields.
     */
    static Object convert(FieldDef f, JsonNode n, boolean seed) {
        if (n == null || n.isNull()) {
            return f.type.equals("TO_MANY") ? new ArrayList<Long>() : null;
        }
        switch (f.type) {
            case "TO_ONE": {
                JsonNode id = n.isObject() ? n.get("id") : n;
                if (id == null || !id.canConvertToLong() || !id.isIntegralNumber()) {
                    throw wrongType(f, "an object with a numeric id");
                }
                return id.longValue();
            }
            case "TO_MANY": {
                if (!seed) {
                    throw new ApiError(400, "To-many field '" + f.name
                            + "' can not be set here; use entity/{entity}/{id}/" + f.name + "/{ids}.");
                }
                List<Long> ids = new ArrayList<>();
                for (JsonNode i : n) {
                    ids.add((i.isObject() ? i.get("id") : i).longValue());
                }
                return ids;
            }
            case "COMPOSITE": {
                if (!n.isObject()) {
                    throw wrongType(f, "an object");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (FieldDef s : f.subfields) {
                    m.put(s.name, null);
                }
                for (Map.Entry<String, JsonNode> e : n.properties()) {
                    FieldDef s = f.subByName.get(e.getKey());
                    if (s == null) {
                        throw new ApiError(400, "Invalid field '" + f.name + "." + e.getKey() + "'.");
                    }
                    m.put(s.name, convert(s, e.getValue(), seed));
                }
                return m;
            }
            default:
                break;
        }
        switch (category(f.type.equals("ID") ? "Integer" : f.dataType)) {
            case 'N':
                if (f.type.equals("ID") || isIntegral(f.dataType)) {
                    if (!n.isIntegralNumber() || !n.canConvertToLong()) {
                        throw wrongType(f, "an integer");
                    }
                    return n.longValue();
                }
                if (!n.isNumber()) {
                    throw wrongType(f, "a number");
                }
                return "Double".equals(f.dataType) || "Float".equals(f.dataType) ? (Object) n.doubleValue() : n.decimalValue();
            case 'T':
                if (!n.isIntegralNumber() || !n.canConvertToLong()) {
                    throw wrongType(f, "epoch milliseconds");
                }
                return n.longValue();
            case 'B':
                if (!n.isBoolean()) {
                    throw wrongType(f, "true or false");
                }
                return n.booleanValue();
            default:
                if (!n.isTextual()) {
                    throw wrongType(f, "a string");
                }
                return n.textValue();
        }
    }

    private static ApiError wrongType(FieldDef f, String expected) {
        return new ApiError(400, "Invalid value for field '" + f.name + "': expected " + expected + ".");
    }

    private static boolean isIntegral(String dataType) {
        return "Integer".equals(dataType) || "Long".equals(dataType) || "Short".equals(dataType);
    }

    /** N = number, T = timestamp, B = boolean, S = string. */
    static char category(String dataType) {
        if (dataType == null) {
            return 'S';
        }
        switch (dataType) {
            case "Integer": case "Long": case "Short": case "BigDecimal": case "Double": case "Float":
                return 'N';
            case "Timestamp": case "Date":
                return 'T';
            case "Boolean":
                return 'B';
            default:
                return 'S';
        }
    }

    /** Comparison key of a stored value: BigDecimal, lower-case String or Boolean. */
    @SuppressWarnings("rawtypes")
    static Comparable key(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Long || v instanceof Integer) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof Number) {
            return BigDecimal.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v.toString().toLowerCase(Locale.ROOT);
    }

    /** Comparison key of a literal written in a where clause or Lucene query, for the path's data type. */
    @SuppressWarnings("rawtypes")
    static Comparable literal(FieldPath p, String text, boolean quoted) {
        switch (category(p.dataType)) {
            case 'N':
                try {
                    return new BigDecimal(text.trim());
                } catch (NumberFormatException e) {
                    throw new ApiError(400, "Invalid number '" + text + "' for field '" + p.text + "'.");
                }
            case 'T':
                return BigDecimal.valueOf(parseDate(text.trim(), p.text));
            case 'B':
                if (text.equalsIgnoreCase("true") || text.equals("1")) {
                    return Boolean.TRUE;
                }
                if (text.equalsIgnoreCase("false") || text.equals("0")) {
                    return Boolean.FALSE;
                }
                throw new ApiError(400, "Invalid boolean '" + text + "' for field '" + p.text + "'.");
            default:
                return text.toLowerCase(Locale.ROOT);
        }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * Epoch ms of a date written as epoch ms digits, yyyyMMdd, yyyyMMddHHmmss (UTC), yyyy-MM-dd (UTC),
     * yyyy-MM-ddTHH:mm:ss[.SSS] with Z or ±hh:mm, or without zone (UTC).
     */
    static long parseDate(String s, String field) {
        try {
            if (s.matches("\\d{8}")) {
                return LocalDate.parse(s, DAY).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
            }
            if (s.matches("\\d{14}")) {
                return LocalDateTime.parse(s, SECOND).toInstant(ZoneOffset.UTC).toEpochMilli();
            }
            if (s.matches("-?\\d+")) {
                return Long.parseLong(s);
            }
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) {
                return LocalDate.parse(s).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
            }
            if (s.matches(".*(Z|[+-]\\d{2}:\\d{2})")) {
                return OffsetDateTime.parse(s).toInstant().toEpochMilli();
            }
            return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new ApiError(400, "Invalid date '" + s + "' for field '" + field + "'.");
        }
    }

    /** Text form of a stored value, for wildcard matching. */
    static String text(Object v) {
        return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
    }

    // ---------------------------------------------------------------- field paths

    /** A dotted field path such as {@code owner.id}, {@code categories.name} or {@code address.city}. */
    final class FieldPath {
        final String text;
        final List<FieldDef> steps = new ArrayList<>();
        final String dataType;

        FieldPath(EntityDef root, String text) {
            this.text = text;
            EntityDef cur = root;
            FieldDef composite = null;
            String[] parts = text.trim().split("\\.", -1);
            for (int i = 0; i < parts.length; i++) {
                boolean last = i == parts.length - 1;
                FieldDef f = composite != null ? composite.subByName.get(parts[i]) : cur.byName.get(parts[i]);
                if (f == null) {
                    throw new ApiError(400, "Invalid field '" + text + "' for entity " + root.name
                            + ": unknown field '" + parts[i] + "'.");
                }
                steps.add(f);
                if (f.isAssociation()) {
                    cur = entity(f.assoc);
                    composite = null;
                } else if (f.type.equals("COMPOSITE")) {
                    if (last) {
                        throw new ApiError(400, "Field '" + text + "' is composite; name one of its subfields.");
                    }
                    composite = f;
                } else if (!last) {
                    throw new ApiError(400, "Field '" + parts[i] + "' in '" + text + "' has no subfields.");
                }
            }
            FieldDef leaf = steps.get(steps.size() - 1);
            dataType = leaf.isAssociation() || leaf.type.equals("ID") ? "Integer" : leaf.dataType;
        }

        /** All values at the end of the path (several through TO_MANY fields; ids for association leaves). */
        @SuppressWarnings("unchecked")
        List<Object> values(Map<String, Object> rec) {
            List<Object> cur = new ArrayList<>();
            cur.add(rec);
            for (int i = 0; i < steps.size(); i++) {
                FieldDef f = steps.get(i);
                boolean last = i == steps.size() - 1;
                List<Object> next = new ArrayList<>();
                for (Object o : cur) {
                    Object v = ((Map<String, Object>) o).get(f.key);
                    if (f.type.equals("TO_ONE")) {
                        if (last) {
                            next.add(v);
                        } else if (v != null) {
                            Map<String, Object> r = entity(f.assoc).records.get((Long) v);
                            if (r != null) {
                                next.add(r);
                            }
                        }
                    } else if (f.type.equals("TO_MANY")) {
                        for (Long id : (List<Long>) v) {
                            if (last) {
                                next.add(id);
                            } else {
                                Map<String, Object> r = entity(f.assoc).records.get(id);
                                if (r != null) {
                                    next.add(r);
                                }
                            }
                        }
                    } else if (f.type.equals("COMPOSITE")) {
                        next.add(v == null ? Map.of() : v);
                    } else {
                        next.add(v);
                    }
                }
                cur = next;
            }
            return cur;
        }

        /** First non-null value's comparison key, or null. */
        @SuppressWarnings("rawtypes")
        Comparable firstKey(Map<String, Object> rec) {
            for (Object v : values(rec)) {
                if (v != null) {
                    return key(v);
                }
            }
            return null;
        }

        /** First non-null value as text (as stored, not lower-cased), or null. */
        String firstText(Map<String, Object> rec) {
            for (Object v : values(rec)) {
                if (v != null) {
                    return text(v);
                }
            }
            return null;
        }

        boolean isNull(Map<String, Object> rec) {
            return firstKey(rec) == null;
        }
    }

    FieldPath path(EntityDef root, String text) {
        return new FieldPath(root, text);
    }
}
