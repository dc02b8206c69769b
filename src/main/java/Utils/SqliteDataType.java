/*
 * SQLite column type names and the primary-key autoincrement clause as string constants.
 */
package Utils;

public class SqliteDataType {
    public static String REAL = "REAL";
    public static String INTEGER = "INTEGER";
    public static String TEXT = "TEXT";
    public static String PRIMARY = "PRIMARY KEY AUTOINCREMENT";

}
