package SellaRex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The info block of a table, view or procedure script of BullhornCrmMetadata (its title,
 * description and other:* settings, its columns, inputs and outputs) and the operations it names:
 * the op of its push or call, per method for scripts that have several, and the values it sets.
 */
public class ScriptInfo {
    private final String name;
    private final AttributeSet info = new AttributeSet();
    private final List<AttributeSet> columns = new ArrayList<AttributeSet>();
    private final List<AttributeSet> inputs = new ArrayList<AttributeSet>();
    private final List<AttributeSet> outputs = new ArrayList<AttributeSet>();
    private final AttributeSet operations = new AttributeSet();
    private final AttributeSet settings = new AttributeSet();

    private ScriptInfo(String name) {
        this.name = name;
    }

    /** Reads the script of the given name (NAME.RSD or NAME.RSB) of the connection's scripts, or null. */
    public static ScriptInfo forName(String scriptName) throws QueryException {
        String xml = BullhornCrmMetadata.getBullhornCrm().getScript(scriptName);
        if (xml == null) {
            return null;
        }
        ScriptInfo script = new ScriptInfo(scriptName.substring(0, scriptName.lastIndexOf('.')));
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            script.read(root, null);
        } catch (Exception e) {
            throw new QueryException("The script " + scriptName + " cannot be read: " + e.getMessage(), 0, ErrorCategory.METADATA, e);
        }
        return script;
    }

    private void read(Element element, String method) {
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) children.item(i);
            String tag = child.getTagName().substring(child.getTagName().indexOf(':') + 1);
            switch (tag) {
            case "info":
                copyAttributes(child, info);
                read(child, method);
                break;
            case "attr":
                columns.add(attributes(child));
                break;
            case "input":
                inputs.add(attributes(child));
                break;
            case "output":
                outputs.add(attributes(child));
                break;
            case "set":
                settings.set(child.getAttribute("attr"), child.getAttribute("value"));
                break;
            case "script":
                read(child, child.getAttribute("method"));
                break;
            case "push":
            case "call":
                if (child.hasAttribute("op")) {
                    operations.set(method == null ? "*" : method, child.getAttribute("op"));
                }
                read(child, method);
                break;
            default:
                read(child, method);
            }
        }
    }

    private static AttributeSet attributes(Element element) {
        AttributeSet set = new AttributeSet();
        copyAttributes(element, set);
        return set;
    }

    private static void copyAttributes(Element element, AttributeSet set) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            if (!a.getNodeName().startsWith("xmlns")) {
                set.set(a.getNodeName(), a.getNodeValue());
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return StringUtils.defaultIfEmpty(info.get("title"), name);
    }

    public String getDescription() {
        return StringUtils.coalesce(info.get("description"), info.get("desc"));
    }

    /** A setting of the info block, such as other:ishidden. */
    public String getInfo(String key) {
        return info.get(key);
    }

    public List<AttributeSet> getColumns() {
        return columns;
    }

    public List<AttributeSet> getInputs() {
        return inputs;
    }

    public List<AttributeSet> getOutputs() {
        return outputs;
    }

    /**
     * The operation the script runs for a method (GET, POST, MERGE, DELETE, GETDELETED): its own for
     * that method, else for GET (or no method) the script's only one; null when there is none.
     */
    public String getOperation(String method) {
        String op = method == null ? null : operations.get(method);
        return op != null || (method != null && !method.equals("GET")) ? op : operations.get("*");
    }

    /** The values the script sets before its operation, such as operationName. */
    public AttributeSet getSettings() {
        return settings;
    }

    /** The column an attr element describes, as a FieldDef of the table. */
    public static FieldDef toFieldDef(AttributeSet attr, String tableName) {
        FieldDef field = new FieldDef(attr.get("name").replace("#", ""), typeName(attr.get("xs:type")));
        field.setProperty("TableName", tableName);
        field.setProperty("Description", StringUtils.coalesce(attr.get("description"), attr.get("desc")));
        field.setProperty("IsKey", attr.get("key"));
        field.setProperty("ColumnSize", attr.get("columnsize"));
        field.setProperty("IsRequired", StringUtils.coalesce(attr.get("xs:required"), attr.get("required")));
        field.setProperty("IsReadOnly", "true");
        for (String key : attr.names()) {
            if (key.startsWith("other:")) {
                field.setProperty(key, attr.get(key));
            }
        }
        return field;
    }

    static String typeName(String xsType) {
        if (xsType == null) {
            return "string";
        }
        switch (xsType.toLowerCase()) {
        case "int":
            return "integer";
        case "bool":
            return "boolean";
        default:
            return xsType.toLowerCase();
        }
    }
}
