// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * The {@code fields} selection: {@code id,firstName,owner(id,firstName),categories[3](id,name),address(city),*},
 * and the rendering of records with it.
 */
final class Fields {
    private Fields() {
    }

    /** One selected field; {@code sub} is null when no nested selection was written. */
    record Sel(Store.FieldDef field, Integer cap, List<Sel> sub) {
    }

    static List<Sel> parse(Store store, Store.EntityDef entity, String text) {
        Parser p = new Parser(store, text);
        List<Sel> out = p.list(entity.fields, entity.byName, entity.name);
        if (p.pos < text.length()) {
            throw p.bad("unexpected '" + text.charAt(p.pos) + "'");
        }
        return out;
    }

    private static final class Parser {
        final Store store;
        final String s;
        int pos;

        Parser(Store store, String s) {
            this.store = store;
            this.s = s;
        }

        ApiError bad(String what) {
            return new ApiError(400, "Invalid fields '" + s + "': " + what + " at position " + pos + ".");
        }

        void skipWs() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        boolean at(char c) {
            skipWs();
            return pos < s.length() && s.charAt(pos) == c;
        }

        List<Sel> list(List<Store.FieldDef> all, Map<String, Store.FieldDef> byName, String owner) {
            List<Sel> out = new ArrayList<>();
            while (true) {
                skipWs();
                int start = pos;
                while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_'
                        || s.charAt(pos) == '*')) {
                    pos++;
                }
                String name = s.substring(start, pos);
                if (name.isEmpty()) {
                    throw bad("expected a field name");
                }
                Integer cap = null;
                if (at('[')) {
                    pos++;
                    int st = pos;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                    if (st == pos || !at(']')) {
                        throw bad("expected [number]");
                    }
                    cap = Integer.parseInt(s.substring(st, pos).trim());
                    pos++;
                }
                if (name.equals("*")) {
                    for (Store.FieldDef f : all) {
                        out.add(new Sel(f, null, null));
                    }
                } else {
                    Store.FieldDef f = byName.get(name);
                    for (Store.FieldDef d : all) {
                        if (f == null && d.key.equals(name)) {
                            f = d; // a search index's field by the entity's own name
                        }
                    }
                    if (f == null) {
                        throw new ApiError(400, "Invalid field '" + name + "' for entity " + owner + ".");
                    }
                    List<Sel> sub = null;
                    if (at('(')) {
                        pos++;
                        if (f.isAssociation()) {
                            Store.EntityDef a = store.entity(f.assoc);
                            sub = list(a.fields, a.byName, a.name);
                        } else if (f.type.equals("COMPOSITE")) {
                            sub = list(f.subfields, f.subByName, owner + "." + f.name);
                        } else {
                            throw bad("field '" + name + "' has no subfields");
                        }
                        if (!at(')')) {
                            throw bad("expected ')'");
                        }
                        pos++;
                    }
                    out.add(new Sel(f, cap, sub));
                }
                if (!at(',')) {
                    return out;
                }
                pos++;
            }
        }
    }

    /** Renders a record: TO_ONE as {id,...}, TO_MANY as {total, data:[{id,...}]}, COMPOSITE as an object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> render(Store store, Map<String, Object> rec, List<Sel> sels) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Sel s : sels) {
            Store.FieldDef f = s.field();
            Object v = rec.get(f.key);
            switch (f.type) {
                case "TO_ONE":
                    out.put(f.name, v == null ? null : ref(store, f, (Long) v, s.sub()));
                    break;
                case "TO_MANY": {
                    List<Long> ids = (List<Long>) v;
                    int n = s.cap() == null ? ids.size() : Math.min(s.cap(), ids.size());
                    List<Object> data = new ArrayList<>();
                    for (Long id : ids.subList(0, n)) {
                        data.add(ref(store, f, id, s.sub()));
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("total", ids.size());
                    m.put("data", data);
                    out.put(f.name, m);
                    break;
                }
                case "COMPOSITE": {
                    List<Sel> sub = s.sub();
                    if (sub == null) {
                        sub = new ArrayList<>();
                        for (Store.FieldDef d : f.subfields) {
                            sub.add(new Sel(d, null, null));
                        }
                    }
                    out.put(f.name, render(store, v == null ? Map.of() : (Map<String, Object>) v, sub));
                    break;
                }
                default:
                    out.put(f.name, v);
            }
        }
        return out;
    }

    private static Map<String, Object> ref(Store store, Store.FieldDef f, Long id, List<Sel> sub) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        if (sub != null) {
            Map<String, Object> target = store.entity(f.assoc).records.get(id);
            if (target != null) {
                m.putAll(render(store, target, sub));
            }
        }
        return m;
    }
}
