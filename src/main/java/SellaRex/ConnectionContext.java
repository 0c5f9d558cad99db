package SellaRex;

/** The connection as the engine's handlers see it: its properties. */
public interface ConnectionContext {

    String getString(String name);

    boolean getBoolean(String name, boolean defaultValue);

    boolean getBooleanProperty(String name, boolean defaultValue);
}
