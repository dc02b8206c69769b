/*
 * Shared static int and boolean code values, plus helpers that close JDBC result sets and Android
 * cursors and read decimal columns without letting any exception escape to the caller. Every
 * failure inside the helpers is only printed. Several flags share a value, such as title and Bold
 * both being true.
 */
package Utils;

import android.database.Cursor;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class Enums {
    public static int center = 0;
    public static int right = 1;
    public static int left = 2;

    public static boolean title = true;
    public static boolean Bold = true;
    public static boolean Normal = false;

    public static int hareket = 1;
    public static int toplam = 2;
    public static int genelToplam = 3;

    public static int fiyatIstek = 1;
    public static int riskIstek = 0;

    public static int dovizBaslik = 0;

    public static int siparisRaporuSatirBaslik = 1;
    public static int siparisRaporuSatir = 2;
    public static int siparisRaporuBaslik = 0;

    /**
     * Closes the result set, then its Statement, then that Statement's Connection. Each owner
     * handle is fetched before its child is closed, and each step has its own try, so a failure in
     * one stage does not stop the next stage from using handles already obtained. If the set is
     * null or already closed, stmt stays null and the statement and connection are left alone.
     */
    public static void resultsetKapat(ResultSet resultSet) {
        ResultSet rs = resultSet;
        Statement stmt = null;
        Connection conn = null;
        try {
            if (rs != null)
                if (!rs.isClosed()) {
                    stmt = rs.getStatement();
                    rs.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (stmt != null)
                if (!stmt.isClosed()) {
                    conn = stmt.getConnection();
                    stmt.close();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (conn != null)
                if (!conn.isClosed())
                    conn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null elements are handed to the single-set version, which skips them.
     */
    public static void resultsetKapat(ResultSet... resultSets) {
        for (ResultSet rs : resultSets)
            resultsetKapat(rs);
    }

    /**
     * A null or already closed cursor is left alone.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null)
                if (!cursor.isClosed())
                    cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeCursor(Cursor... cursors) {
        for (Cursor c : cursors)
            closeCursor(c);
    }

    /**
     * Returns BigDecimal.ZERO both for an SQL NULL column and when reading fails, so a caller
     * cannot tell NULL, 0 and an error apart. For example, a missing column name prints the
     * exception and yields 0.
     */
    public static BigDecimal cBigDecimal(ResultSet resultSet, String columnName) {
        BigDecimal value = BigDecimal.ZERO;
        try {
            value = resultSet.getBigDecimal(columnName);
            if (value == null) {
                value = BigDecimal.ZERO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
