package SellaRex;

/** Where a connector writes its log messages. */
public interface ConnectorLogger {

    void log(int level, LogCategory category, String message);
}
