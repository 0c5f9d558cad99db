/*
 * Pairs a type name with its java.sql.Types code; defaultType gives one shared VARCHAR instance.
 */
package SellaRex;

import java.sql.Types;

/** The SQL type of a column of the statement. */
public class DataType {
    /**
     * Both fields are final, so this single instance can be handed out on every defaultType call.
     */
    private static final DataType DEFAULT = new DataType("VARCHAR", Types.VARCHAR);

    private final String name;
    private final int sqlType;

    public DataType(String name, int sqlType) {
        this.name = name;
        this.sqlType = sqlType;
    }

    public static DataType defaultType() {
        return DEFAULT;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    @Override
    public String toString() {
        // Only the name is printed, such as VARCHAR, without the numeric code.
        return name;
    }
}
