package QualaTix;

/**
 * Factory to create new template parsers.
 */
public class ParserFactory
{
    /**
     * @return a new template parser.
     */
    public static TemplateParser createParser()
    {
        // Each call builds a new factory and a new parser; nothing is shared between callers.
        ElementFactory elementFactory = new ElementFactory();
        XmlTemplateParser parser = new XmlTemplateParser(elementFactory);
        // Every parser from this factory runs in strict mode.
        parser.setStrict(true);
        return parser;
    }
}
