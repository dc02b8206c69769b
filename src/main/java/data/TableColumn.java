/*
 * Holds a column definition whose final parts getTanim joins into SQL text.
 */
package data;

/**
 * One column of a local SQLite table: its name, its type (Utils.SqliteDataType) and any extra
 * text written after the type, such as SqliteDataType.PRIMARY.
 */
public class TableColumn {
    private final String name;
    private final String type;
    private final String extra;

    public TableColumn(String name, String type, String extra) {
        this.name = name;
        this.type = type;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    /**
     * The column text used in CREATE TABLE and ALTER TABLE, e.g. "ID INTEGER PRIMARY KEY AUTOINCREMENT".
     */
    public String getTanim() {
        // The trim drops the trailing space left by a null or empty extra, so ("AD", "TEXT", null)
        // gives "AD TEXT".
        return (name + " " + type + " " + (extra == null ? "" : extra)).trim();
    }
}
