package data;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * Creates local SQLite tables and adds missing columns through the given Sqlite.
 */
public class Table {
    private final Sqlite sqlite;

    public Table(Sqlite sqlite) {
        this.sqlite = sqlite;
    }

    /**
     * True when sqlite_master has no table or view of this name.
     */
    public boolean isTableNotCreated(String tableName) {
        // The name is bound as a parameter. Views count too, so a view with this name also reports
        // the table as created.
        Cursor cursor = sqlite.getDtb().rawQuery("SELECT name FROM sqlite_master WHERE type IN ('table','view') AND name=?", new String[]{tableName});
        boolean yok = cursor.getCount() == 0;
        cursor.close();
        return yok;
    }

    /**
     * CREATE TABLE with the columns in their given order. With dropFirst the table is dropped
     * first, so it comes back empty.
     */
    public boolean createTable(String tableName, ArrayList<TableColumn> columns, boolean dropFirst) {
        if (dropFirst) {
            sqlite.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        // IF NOT EXISTS leaves an existing table unchanged, so without dropFirst any new columns
        // must come through addTableColumn.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i).getTanim());
        }
        return sqlite.execSQL(sql.append(")").toString());
    }

    /**
     * ALTER TABLE ... ADD COLUMN, only when the table lacks the column.
     */
    public boolean addTableColumn(String tableName, TableColumn column) {
        Cursor cursor = sqlite.getDtb().rawQuery("PRAGMA table_info(" + tableName + ")", null);
        boolean var = false;
        // Column 1 of table_info is the column name; matching ignores case and stops at the first
        // hit.
        while (cursor.moveToNext() && !var) {
            var = cursor.getString(1).equalsIgnoreCase(column.getName());
        }
        cursor.close();
        // When the column already exists this returns true without running ALTER TABLE.
        return var || sqlite.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column.getTanim());
    }
}
