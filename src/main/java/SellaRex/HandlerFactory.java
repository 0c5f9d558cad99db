/*
 * Picks a value handler: binary column types bound as VARCHAR get a new BinaryToStringHandler, and
 * every other pairing shares the one static default handler.
 */
package SellaRex;

import java.sql.Types;

class HandlerFactory {
  public static ValueHandler defaultHandler = new DefaultValueHandler(); 
  
  @SuppressWarnings("fallthrough")
  public static ValueHandler createHandler(int type, int sqltype, ParamBinding paramBinding) throws Exception {
    switch(type) {
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY:
        switch(sqltype) {
          case Types.VARCHAR:return new BinaryToStringHandler(paramBinding);
        }
      default: break;
    }

    return defaultHandler;
  }

}
