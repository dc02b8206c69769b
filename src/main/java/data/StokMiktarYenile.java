/*
 * Refreshes local SQLite stock-quantity tables from the server database. guncelle asks dbl to run
 * INSERT_SCRIPT_HAZIRLA over a quantity query, empties the local AS_STOK_MIKTAR_GENEL and inserts
 * each returned value row. When MOBIL_AYARLAR row 120 holds 1, it then calls guncelleTakipliStok,
 * which does the same for AS_TAKIPLI_STOK_MIKTAR. The no-argument constructor owns its Sqlite and
 * opens and closes it around each run; the two-argument one leaves connecting to the caller.
 * Exceptions while reading or copying rows are logged and reported as false.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import java.sql.ResultSet;
import java.sql.SQLException;

public class StokMiktarYenile
{
    /**
     * True only when this object created its own Sqlite; both methods use it to decide whether to
     * connect and disconnect themselves.
     */
    private boolean isNewSqlite = false;
    private final Datalayer dbl;
    private final Sqlite sqlite;

    public StokMiktarYenile(){
        dbl = new Datalayer();
        sqlite = new Sqlite();
        isNewSqlite = true;
    }

    public StokMiktarYenile(Datalayer _dbl, Sqlite _sql){
        dbl = _dbl;
        sqlite = _sql;
    }

    public boolean guncelle()
    {
        if(isNewSqlite)
            sqlite.connect();//Veritabanına gir

        String fromTablo = "AS_STOK_MIKTAR_GENEL";

        // With no zenvilix loaded, the general table is used.
        if(Genel.zenvilix != null && Genel.zenvilix.isOnaylanmisSiparislerMiktariEtkilesinmi())
        {
            // The source table changes here, but the rows still land in the local
            // AS_STOK_MIKTAR_GENEL.
            fromTablo = "AS_STOK_MIKTAR_SIPARIS";
        }

        ResultSet rs = null;

        try
        {
            // The SELECT goes to the procedure as a quoted string, together with 500; each result
            // row's Deger column is later pasted after VALUES. Rows with MIKTAR 0 are filtered out
            // on the server.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT STOK,LOKASYON,MIKTAR FROM "+fromTablo+" WHERE MIKTAR<>0',500");

            // A null result leaves the local table untouched and still lets the method return
            // true.
            if(rs != null)
            {
                //TEMP VERİ TABANI TEMİZLENİR
                sqlite.execSQL("DELETE FROM AS_STOK_MIKTAR_GENEL");

                while (rs.next()){
                    // Deger without its last character is appended as the VALUES part. An empty or
                    // null Deger throws, lands in the catch below and makes the method return
                    // false.
                    sqlite.execSQL(  "insert into " +
                                            "AS_STOK_MIKTAR_GENEL" +
                                            "(STOK,LOKASYON,MIKTAR)" +
                                     " VALUES " +
                                             rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
                }
            }
            /*
            1 --> STOK
            2 --> LOKASYON
            3 --> MİKTAR
             */
        }
        catch (SQLException e){
            ErrorLog.write("StokMiktarYenile","guncelle_SQLException",e.getClass().getName(), e.getMessage());
            // Both catches return before the setting check, so a failed copy never goes on to
            // refresh tracked stock.
            return false;
        }
        catch (Exception e){
            ErrorLog.write("StokMiktarYenile","guncelle_Exception",e.getClass().getName(), e.getMessage());
            return false;
        }
        finally {
            // Runs on every path, including the returns in the catches.
            Enums.resultsetKapat(rs);
        }
        if(SqliteData.isFind(sqlite,"SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=120 AND DEGER=1")){
             if(isNewSqlite)
                sqlite.disconnect();//Veritabanına bağlantı kapatılır

            // The owned connection is closed first because guncelleTakipliStok opens its own when
            // isNewSqlite is true.
            return guncelleTakipliStok();
        }

        if(isNewSqlite)
            sqlite.disconnect();//Veritabanına bağlantı kapatılır
        return true;
    }

    /**
     * Copies tracked stock rows, keyed by STOK and CARI, into the local table. An owned connection
     * is opened only after the server returns a non-null result, and it is closed only on that
     * successful path.
     */
    public boolean guncelleTakipliStok()
    {
        ResultSet rs = null;

        try
        {
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT STOK,CARI,MIKTAR FROM AS_TAKIPLI_STOK_MIKTAR WHERE MIKTAR<>0',500");

            if(rs != null)
            {
                if(isNewSqlite)
                    sqlite.connect();

                //TEMP VERİ TABANI TEMİZLENİR
                sqlite.execSQL("DELETE FROM AS_TAKIPLI_STOK_MIKTAR");

                while (rs.next()){
                    sqlite.execSQL(  "insert into " +
                                        "AS_TAKIPLI_STOK_MIKTAR"+
                                        "(STOK,CARI,MIKTAR)" +
                                    " VALUES " +
                                        rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
                }

                if(isNewSqlite)
                    sqlite.disconnect();
            }
            /*
            1 --> STOK
            2 --> CARI
            3 --> MİKTAR
             */
        }
        catch (SQLException e){
            ErrorLog.write("StokMiktarYenile","guncelleTakipliStok_SQLException",e.getClass().getName(), e.getMessage());
            return false;
        }
        catch (Exception e){
            ErrorLog.write("StokMiktarYenile","guncelleTakipliStok_Exception",e.getClass().getName(), e.getMessage());
            return false;
        }
        finally {
            Enums.resultsetKapat(rs);
        }
        return true;
    }
}
