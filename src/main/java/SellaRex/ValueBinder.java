/*
 * Fills a temp table with the rows of an INSERT. Literal values pass through per-column converters
 * built by initConverters, parameters are taken in order from a shared ParamList, and each value
 * is stored at the temp-table position of its column name. initConverters has to run before
 * bindAndInsertRows, because convertValue indexes the converter array. insertSelectIntoTemp
 * instead runs a SELECT and copies each result row in as strings.
 */
package SellaRex;

import java.io.InputStream;
import java.sql.Types;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

class ValueBinder {
   private final ConnectionContext context;
   private final TempTable tempTable;
   /**
    * Holds one slot per insert column; a null slot means that column needs no conversion.
    */
   private ColumnConverter[] converters;
   private final Locale locale;

   public ValueBinder(ConnectionContext context, TempTable tempTable) {
      this.context = context;
      this.tempTable = tempTable;
      this.locale = this.context.getEnvironment().getLocale();
   }

   /**
    * The array is sized even when fieldDefs is null, leaving every slot null. Only non-parameter
    * string literals on known DECIMAL, DOUBLE, FLOAT, TIMESTAMP, DATE or TIME columns get a
    * converter.
    */
   public void initConverters(ObjectList<ColumnExpression> columns, FieldDef[] fieldDefs) throws QueryException {
      int columnCount = columns.size();
      this.converters = new ColumnConverter[columnCount];
      if (fieldDefs == null) {
         return;
      }
      ParamBinding timestampBinding = this.context.getTimestampFormats().newFormat();
      timestampBinding.setLenient(true);
      ConnectionSettings settings = this.context.getConnectionSettings();
      // The timestamp format takes the connection's date and time patterns only when they are set.
      timestampBinding.setPattern(settings.timestampPattern);
      if (!StringUtils.isNullOrEmpty(settings.datePattern)) {
         timestampBinding.setDatePattern(settings.datePattern);
      }

      if (!StringUtils.isNullOrEmpty(settings.timePattern)) {
         timestampBinding.setTimePattern(settings.timePattern);
      }

      ParamBinding dateBinding = this.context.getDateFormats().newFormat();
      dateBinding.setLenient(true);
      ParamBinding timeBinding = this.context.getTimeFormats().newFormat();
      timeBinding.setLenient(true);
      FieldLookup lookup = new FieldLookup(fieldDefs);

      for(int i = 0; i < columnCount; ++i) {
         ColumnExpression column = columns.get(i);
         if (!column.isParameter() && column.getLiteral().getValue() instanceof String && lookup.contains(column.getName())) {
            FieldDef fieldDef = lookup.getField(column.getName());
            int sqlType = fieldDef.getSqlType();
            if (Types.DECIMAL == sqlType || Types.DOUBLE == sqlType || Types.FLOAT == sqlType || Types.TIMESTAMP == sqlType || Types.DATE == sqlType || Types.TIME == sqlType) {
               this.converters[i] = new ColumnConverter(timestampBinding, dateBinding, timeBinding, sqlType, fieldDef.getScale());
            }
         }
      }

   }

   /**
    * Parameters are used up across rows: two rows of (?, ?) take params 0-1 and then 2-3. Running
    * out, or a null entry, throws. Returns the number of input rows.
    */
   public int bindAndInsertRows(ObjectList<ColumnExpression> columns, ObjectList<FilterNode[]> rows, ParamList params) throws Exception {
      ConnectionSettings settings = this.context.getConnectionSettings();
      int conversionMode = ValueConverter.getConversionMode(this.context, 1);
      int tableColumnCount = this.tempTable.getColumnCount();
      int paramIndex = 0;
      Iterator rowIterator = rows.iterator();

      while(rowIterator.hasNext()) {
         FilterNode[] row = (FilterNode[])rowIterator.next();
         Vector values = new Vector(tableColumnCount);
         // setSize fills every position with null, so temp-table columns missing from the insert
         // stay null.
         values.setSize(tableColumnCount);

         for(int i = 0; i < columns.size(); ++i) {
            ColumnExpression column = columns.get(i);
            Object value;
            if (column.isParameter()) {
               if (paramIndex >= params.size()) {
                  throw ErrorFactory.build(ErrorCategory.STMT, "Unable to bind the parameter: {0}.", new Object[]{((ParamRef)column.getParameter()).getName()});
               }

               ParamValue param = params.get(paramIndex++);
               if (param == null) {
                  throw ErrorFactory.build(ErrorCategory.STMT, "Unable to bind the parameter: {0}.", new Object[]{((ParamRef)column.getParameter()).getName()});
               }

               Object rawValue = param.getValue();
               if (rawValue instanceof InputStream) {
                  // Streams are stored as they are; other values are converted with the connection
                  // settings and locale.
                  value = rawValue;
               } else {
                  value = ValueHolder.convert(rawValue, null, settings, this.locale);
               }
            } else {
               value = this.convertValue(row[i].getTarget(), i);
            }

            int targetIndex = this.tempTable.getColumnIndex(column.getName());
            // Columns the temp table lacks are dropped.
            if (targetIndex != -1) {
               values.set(targetIndex, ValueConverter.convert(value, conversionMode));
            }
         }

         this.tempTable.addRow(values);
      }

      return rows.size();
   }

   public int insertSelectIntoTemp(SelectStatement statement, ParamList params) throws Exception {
      // The column check runs once per fetched row, so an empty result inserts nothing and skips
      // the check. Each value is read by position as VARCHAR.
      QueryResult result = (new QueryBuilder()).prepare(this.context, new SqlSource(statement)).execute(params);

      int rowCount;
      for(rowCount = 0; result.next(); ++rowCount) {
         ObjectList columns = this.expandColumns(statement);
         if (columns.size() != this.tempTable.getColumnCount()) {
            throw ErrorFactory.create(ErrorCategory.STMT, "The query column count doesn't match the column count in the #TEMP table");
         }

         Vector values = new Vector(this.tempTable.getColumnCount());
         values.setSize(this.tempTable.getColumnCount());

         for(int i = 0; i < columns.size(); ++i) {
            values.set(i, (String)result.getValue(i, Types.VARCHAR));
         }

         this.tempTable.addRow(values);
      }

      return rowCount;
   }

   /**
    * NULL gives null. Strings with a converter use convertNumber for NUMBER literals and
    * convertString otherwise, and anything else is formatted with the locale.
    */
   private String convertValue(ValueHolder holder, int index) throws Exception {
      Object value = holder.getValue();
      if (holder.getType() == ValueType.NULL) {
         return null;
      } else {
         if (value instanceof String && this.converters[index] != null) {
            if (holder.getType() == ValueType.NUMBER) {
               value = this.converters[index].convertNumber((String)value);
            } else {
               value = this.converters[index].convertString((String)value);
            }
         } else {
            value = holder.format(null, this.locale);
         }

         return (String)value;
      }
   }

   // Replaces "*" in the select list with the columns of the source table.
   private ObjectList<ColumnExpression> expandColumns(SelectStatement statement) throws Exception {
      ObjectList expanded = new ObjectList();
      ObjectList selectColumns = statement.getColumns();

      for(int i = 0; i < selectColumns.size(); ++i) {
         ColumnExpression column = (ColumnExpression)selectColumns.get(i);
         if (column instanceof StarColumn) {
            FieldDef[] fieldDefs;
            // Temp tables supply their own columns; other tables are looked up on the connection
            // by catalog, schema and name.
            if (EntityTypeChecker.isTempTable(statement.getTableName())) {
               fieldDefs = this.tempTable.getColumns();
            } else {
               TableRef table = statement.getTable();
               fieldDefs = this.context.getColumns(table.getCatalog(), table.getSchema(), table.getName());
            }

            for(FieldDef fieldDef : fieldDefs) {
               expanded.add(new ColumnRef(fieldDef.getName()));
            }
         } else {
            expanded.add(column);
         }
      }

      return expanded;
   }
}
