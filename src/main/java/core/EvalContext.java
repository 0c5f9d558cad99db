package core;

/** What a function may learn about the statement it runs in; nothing yet. */
public interface EvalContext {
}
