package QualaTix;

/** Base of the handler interfaces. */
public interface Handler {
}
