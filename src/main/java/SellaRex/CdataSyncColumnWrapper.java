/*
 * Wraps a query result so each row gains change-tracking columns after the original ones, while
 * row movement, row counts and parameter providers pass straight to the wrapped result. getFields
 * builds the widened column list once, caches it and records where each added column sits.
 * getValue then answers those positions itself and reads every other column from the wrapped
 * result through indexMap. The legacy, extended and compact flags choose which added columns exist
 * and, in compact mode, how they are filled. The constructor also finds the physicalKeyName
 * column, which compact mode reports as the start value.
 */
package SellaRex;

import java.sql.Types;

class CdataSyncColumnWrapper implements QueryResult {

    private QueryResult delegate;
    private FieldDef[] fields;
    /**
     * Maps each output column to a column of the wrapped result; every entry is its own index, so
     * original columns keep their positions.
     */
    private int[] indexMap;
    /**
     * These indexes start at -1 and getFields sets only the ones its mode adds; getValue compares
     * col against them, and no real column index equals -1.
     */
    private int activeIndex;
    private int startIndex;
    private int endIndex;
    private int operationIndex;
    private int versionIndex;
    /**
     * Position of the physicalKeyName column in the wrapped result's fields, or -1 when no alias
     * or name matches.
     */
    private int sourceIndex;
    private boolean extended;
    private boolean compact = false;
    private boolean legacy;
    private String versionValue;

    public CdataSyncColumnWrapper( QueryResult delegate, boolean extended,
            String physicalKeyName, boolean useSourceKeyCaseSensitivity, boolean compact, boolean legacy )
                    throws Exception {
        this.delegate = delegate;
        activeIndex = -1;
        startIndex = -1;
        endIndex = -1;
        operationIndex = -1;
        versionIndex = -1;
        sourceIndex = -1;
        this.extended = extended;
        this.compact = compact;
        this.legacy = legacy;
        FieldDef[] fieldList = this.delegate.getFields();
        sourceIndex = indexOfField( fieldList, physicalKeyName, useSourceKeyCaseSensitivity );
    }

    @Override
    public boolean moveNext() throws Exception {
        return delegate.moveNext();
    }

    @Override
    public boolean movePrevious() throws Exception {
        return delegate.movePrevious();
    }

    @Override
    public boolean moveTo( int row )
            throws Exception {
        return delegate.moveTo( row );
    }

    @Override
    public void reset() throws Exception {
        delegate.reset();
        // Dropping the cached fields makes the next getFields rebuild them; until then
        // getFieldCount reports 0.
        fields = null;
    }

    @Override
    public FieldDef[] getFields()
            throws Exception {
        if ( fields == null ) {
            FieldDef[] origFields = delegate.getFields();
            int len = 0;
            int mapLen = 0;
            // Added-column count by mode, with legacy taking precedence: legacy adds operation,
            // version and start; otherwise active, start and end, plus operation and version when
            // extended and not compact. For example, four original columns, extended and not
            // compact, give nine fields: 0-3 original, 4 active, 5 start, 6 end, 7 operation, 8
            // version.
            if ( legacy ) {
                len = origFields.length + 3;
                mapLen = origFields.length + 3;
            } else if ( extended ) {
                if ( compact ) {
                    len = origFields.length + 3;
                    mapLen = origFields.length + 3;
                } else {
                    len = origFields.length + 5;
                    mapLen = origFields.length + 5;
                }
            } else {
                len = origFields.length + 3;
                mapLen = origFields.length + 3;
            }
            FieldDef[] newFields = new FieldDef[len];
            indexMap = new int[mapLen];
            int i = 0;
            for ( ; i < origFields.length; i++ ) {
                // Key columns are not passed through: they are rebuilt from name, type, subtype,
                // size, precision and scale, with every boolean flag false and null trailing
                // values. Other columns keep the wrapped FieldDef object.
                if ( origFields[i].isKey() ) {
                    newFields[i] = new FieldInfo( i, "", "", "", "",
                            origFields[i].getName(), origFields[i].getName(),
                            origFields[i].getType(), origFields[i].getSubType(),
                            origFields[i].getSize(), origFields[i].getPrecision(),
                            origFields[i].getScale(), false, false, false, false,
                            false, false, false, null, null, null );
                    indexMap[i] = i;
                    continue;
                }
                newFields[i] = origFields[ i ];
                indexMap[i] = i;
            }
            // Non-legacy layout: active, start and end follow the originals, and i ends just past
            // end so the extended block below continues from there.
            if ( !legacy ) {
                FieldInfo activeField = new FieldInfo( i, "", "", "",
                        "", "_cdatasync_active", "_cdatasync_active", Types.BOOLEAN, 0, 2,
                        0, 0, false, false, false, true, false, false, false,
                        null, null, null );
                activeIndex = i;
                newFields[activeIndex] = activeField;
                indexMap[i] = activeIndex;
                i++;
                FieldInfo startStateField = new FieldInfo( i, "",
                        "", "", "",
                        "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false,
                        false, false, true, false, false, false, null, null, null );
                startIndex = i;
                newFields[startIndex] = startStateField;
                indexMap[startIndex] = startIndex;
                i++;
                FieldInfo endStateField = new FieldInfo( i, "", "", "",
                        "",
                        "_cdatasync_end", "_cdatasync_end", Types.TIMESTAMP, 0, 20, 0, 0, false, false, false,
                        true, false, false, false, null, null, null );
                endIndex = i;
                newFields[endIndex] = endStateField;
                indexMap[endIndex] = endIndex;
                i++;
                fields = newFields;
            } else if ( legacy ) {
                FieldInfo operationField = new FieldInfo( i, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation",
                        Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null );
                operationIndex = i;
                newFields[operationIndex] = operationField;
                indexMap[i] = operationIndex;
                i++;
                FieldInfo versionField = new FieldInfo( i, "", "", "", "", "_cdatasync_version", "_cdatasync_version",
                        Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null );
                versionIndex = i;
                newFields[versionIndex] = versionField;
                indexMap[versionIndex] = versionIndex;
                i++;
                FieldInfo startStateField = new FieldInfo( i, "",
                        "", "", "",
                        "_cdatasync_start", "_cdatasync_start", Types.TIMESTAMP, 0, 20, 0, 0, false,
                        false, false, true, false, false, false, null, null, null );
                startIndex = i;
                newFields[startIndex] = startStateField;
                indexMap[startIndex] = startIndex;
                fields = newFields;
            }
            // Only extended, non-compact, non-legacy wrappers append operation and version,
            // filling the last two of the five extra slots sized earlier.
            if ( extended && !compact && !legacy ) {
                FieldInfo operationField = new FieldInfo( i, "", "", "", "", "_cdatasync_operation", "_cdatasync_operation",
                        Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null );
                operationIndex = i;
                newFields[operationIndex] = operationField;
                indexMap[operationIndex] = operationIndex;
                i++;
                FieldInfo versionField = new FieldInfo( i, "", "", "", "", "_cdatasync_version", "_cdatasync_version",
                        Types.VARCHAR, 0, 100, 0, 0, false, false, false, true, false, false, false, null, null, null );
                versionIndex = i;
                newFields[versionIndex] = versionField;
                indexMap[versionIndex] = versionIndex;
                fields = newFields;
            }
        }
        return fields;
    }

    @Override
    public Object getValue( int col ) throws Exception {
        // Reads the type from the cached fields, so getFields must have run since construction or
        // the last reset.
        return getValue( col, fields[col].getType() );
    }

    @Override
    public Object getValue( int col, int type )
            throws Exception {
        // Compact mode is checked first. It takes the start value from the wrapped result's key
        // column at sourceIndex instead of the current time, and any column it doesn't claim reads
        // through indexMap.
        if ( compact ) {
            if ( col == activeIndex ) {
                return true;
            }
            if ( col == startIndex ) {
                // get actual start state
                return delegate.getValue( sourceIndex, type );
            }
            if ( col == endIndex ) {
                return null;
            }
            return delegate.getValue( indexMap[col], type );
        }
        // Otherwise active is always true, start is the current time on each call, end is null,
        // operation is always "I" and version is the versionValue field.
        if ( col == activeIndex ) {
            return true;
        }
        if ( col == startIndex ) {
            return TimeUtil.now();
        }
        if ( col == endIndex ) {
            return null;
        }
        if ( col == operationIndex ) {
            return "I";
        }
        if ( col == versionIndex ) {
            return versionValue;
        }
        return delegate.getValue( indexMap[col], type );
    }

    @Override
    public int getFieldCount() {
        // Counts only the cached layout, so it is 0 before the first getFields call or after
        // reset.
        if ( fields != null ) {
            return fields.length;
        }
        return 0;
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setParameterProvider( ParameterProvider provider ) {
        delegate.setParameterProvider( provider );
    }

    /**
     * Case-sensitive comparison treats two nulls as equal and null against a name as unequal;
     * case-insensitive matching is left to StringUtils.equalsIgnoreCase.
     */
    public static boolean namesMatch( String columnName, String testName, boolean caseSensitive ) {
        if ( caseSensitive ) {
            return columnName == null ? testName == null : columnName.equals( testName );
        }
        return StringUtils.equalsIgnoreCase( columnName, testName );
    }

    /**
     * Returns the first position whose alias matches, or whose name matches when it has no alias,
     * else -1; a field with an alias is never matched by its name. E.g. with fields id (no alias)
     * and Name (alias n), searching n gives 1 and searching Name gives -1.
     */
    public static int indexOfField( FieldDef[] fields, String columnName, boolean caseSensitive ) {
        int index = 0;
        for ( FieldDef field : fields ) {
            if ( field.getAlias() != null ) {
                if ( namesMatch( columnName, field.getAlias(), caseSensitive ) ) {
                    return index;
                }
            } else {
                if ( namesMatch( columnName, field.getName(), caseSensitive ) ) {
                    return index;
                }
            }
            index += 1;
        }
        return -1;
    }

}
