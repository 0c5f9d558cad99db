/*
 * Groups the quoting, escaping, null-ordering, concatenation and current-date fragments a caller
 * needs to render SQL for one database.
 */
package SellaRex;

/**
 * Interface for getting dbms specific SQL syntax.
 */
public interface SqlSyntax {

  String getLeftQuote();

  String getRightQuote();

  String quoteIdentifier(String idf);

  String getEscapeChar();

  String getLikeEscape();

  String getNullOrder();

  String escapeString(String sVal);

  String getStringConcat();

  String getCurrentDate();
  String quoteValue(String field);
}
