/*
 * Builds and caches the jTDS SQL Server JDBC URL from the settings stored in the local SQLite
 * AYARLAR table. The URL and a connection state are kept in static fields shared by all instances.
 * getConnectionString uses them to choose between a primary server and a fallback server.
 */
package data;

import Utils.Enums;

import android.database.Cursor;

public class Sabitler {
    public String getConnectionString(Datalayer baglanti){
        // A cached URL is reused only when the state is 1 (primary reachable) or 2 (fallback
        // reachable), the URL is not empty and it still connects. Otherwise the settings are read
        // again.
        if(lastLostConnection != null && (lastLostConnection == 1 || lastLostConnection == 2))
            if(!connectionString.equals(""))
                if(baglanti.isConnection(connectionString))
                    return connectionString;
        String yerelIp = "", uzakIp = "", databaseName = "", password = "", userName = "";
        int backupHosting = 0;
        Sqlite sqlite = new Sqlite();
        Cursor c = null;
        sqlite.connect();
        try {
            c = sqlite.getDtb().rawQuery("SELECT * FROM AYARLAR", null);
            if(c.getCount() > 0) {
                c.moveToFirst();
                // yerelIp holds the primary address, uzakIp the fallback one
                if(c.getInt(c.getColumnIndex("BAGLANTI_TIPI")) == 1) {
                    // Connection type 1 swaps the roles, so the stored remote address becomes the
                    // primary one.
                    yerelIp = c.getString(c.getColumnIndex("UZAK_IP"));
                    uzakIp = c.getString(c.getColumnIndex("YEREL_IP"));
                }
                else {
                    yerelIp = c.getString(c.getColumnIndex("YEREL_IP"));
                    uzakIp = c.getString(c.getColumnIndex("UZAK_IP"));
                }
                databaseName = c.getString(c.getColumnIndex("DATABASE"));
                userName = c.getString(c.getColumnIndex("USERNAME"));
                password = c.getString(c.getColumnIndex("PASSWORD"));
                try {
                    // When this column is missing or cannot be read, backupHosting stays 0 and no
                    // fallback is tried.
                    backupHosting = c.getInt(c.getColumnIndex("IKI_BAGLANTIYIDA_KONTROL_ET"));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The cursor and the database are released on every path, including read failures,
            // which leave the fields empty.
            Enums.closeCursor(c);
            sqlite.disconnect();
        }

        connectionString = ("jdbc:jtds:sqlserver://" + yerelIp + ";databaseName=" + databaseName + ";user=" + userName + ";password=" + password);

        if(backupHosting == 1 && !uzakIp.trim().equals(""))
            if((lastLostConnection != null && lastLostConnection == 1) || !baglanti.isConnection(connectionString)) {
                lastLostConnection = null;
                connectionString = ("jdbc:jtds:sqlserver://" + uzakIp + ";databaseName=" + databaseName + ";user=" + userName + ";password=" + password);
                if(!baglanti.isConnection(connectionString))
                    lastLostConnection = null;
                else
                    lastLostConnection = (long) 2;
            }
            else
                lastLostConnection = (long) 1;
        return connectionString;
    }
    public static String connectionString = "";
    /**
     * Null means no server was confirmed, which forces a new settings read on the next call.
     */
    public static Long lastLostConnection;
}
