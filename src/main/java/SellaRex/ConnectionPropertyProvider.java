package SellaRex;

/**
 * A table of connection properties: 19 strings per property (name, display name, type, default
 * value, allowed values, description, required flag, category, visibility flag, ...).
 */
interface ConnectionPropertyProvider {

    String[] getConnectionProperties();
}
