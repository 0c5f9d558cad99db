package QualaTix;

// CHECKSTYLE_ON: TypeName|MultipleStringLiteralsCheck

/**
 * Holds the interface for search handlers.
 */
public interface SearchHandler extends Handler
{
}
