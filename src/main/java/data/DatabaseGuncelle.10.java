package data;

import Utils.Enums;
import Utils.Genel;
import android.os.AsyncTask;
import java.sql.ResultSet;

/**
 * Refreshes local SQLite tables from the server by deleting each table's rows and inserting the
 * server's rows.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {
    private int errorCount = 0;

    /**
     * Only agreements whose start and end dates enclose today are loaded. When setting 99 is on,
     * prices come with the discount applied, e.g. FIYAT 200 with discount 10 becomes 200*90/100 =
     * 180.
     */
    private void cariAnlasmaUpdate(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            // Setting 99 decides whether the discount is folded into the prices or kept apart
            set = datalayer.getResulset(SqliteData.isFind(sqlite,
                    "SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=99 AND DEGER=1")
                    ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT CARI_ANLASMA_DETAY.ID, CARI_ANLASMA.CARI_ANLASMA_TUR, CARI_ANLASMA.CARI, CARI_ANLASMA.CARI_ADRES, CARI_ANLASMA_DETAY.STOK, CARI_ANLASMA_DETAY.DOVIZ_AD, CARI_ANLASMA_DETAY.CARPAN, CARI_ANLASMA.BASLANGIC_TARIHI, CARI_ANLASMA.BITIS_TARIHI, CARI_ANLASMA_DETAY.ANLASMA_FIYAT, CARI_ANLASMA_DETAY.FIYAT*dbo.BOL((100-dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO)),100) AS FIYAT, CARI_ANLASMA_DETAY.DAHIL_FIYAT*dbo.BOL((100-dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO)),100) AS DAHIL_FIYAT, CASE WHEN CARI_ANLASMA_DETAY.ANLASMA_FIYAT=0 THEN dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO) ELSE 0 END AS ISKONTO, CARI_ANLASMA_DETAY.STOK_BIRIM, CARI_ANLASMA_DETAY.KDV_TOPTAN,ISNULL(CARI_ANLASMA_DETAY.BARKOD,'''') AS BARKOD,ISNULL(CARI_ANLASMA.CARI_GRUP,0) as CARI_GRUP,ISNULL(CARI_ANLASMA.GRUP_ANLASMASI,0) AS GRUP_ANLASMASI FROM CARI_ANLASMA  INNER JOIN CARI_ANLASMA_DETAY  ON CARI_ANLASMA.ID = CARI_ANLASMA_DETAY.CARI_ANLASMA WHERE BASLANGIC_TARIHI<=''"
                    + Genel.gununTarihi() + "'' AND  BITIS_TARIHI >=''" + Genel.gununTarihi() + "''',500"
                    : "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT CARI_ANLASMA_DETAY.ID, CARI_ANLASMA.CARI_ANLASMA_TUR, CARI_ANLASMA.CARI, CARI_ANLASMA.CARI_ADRES, CARI_ANLASMA_DETAY.STOK, CARI_ANLASMA_DETAY.DOVIZ_AD, CARI_ANLASMA_DETAY.CARPAN, CARI_ANLASMA.BASLANGIC_TARIHI, CARI_ANLASMA.BITIS_TARIHI, CARI_ANLASMA_DETAY.ANLASMA_FIYAT, CARI_ANLASMA_DETAY.FIYAT, CARI_ANLASMA_DETAY.DAHIL_FIYAT, dbo.fn_ISKONTO_HESAP(CARI_ANLASMA_DETAY.ISKONTO) AS ISKONTO, CARI_ANLASMA_DETAY.STOK_BIRIM, CARI_ANLASMA_DETAY.KDV_TOPTAN,ISNULL(CARI_ANLASMA_DETAY.BARKOD,'''') AS BARKOD,ISNULL(CARI_ANLASMA.CARI_GRUP,0) as CARI_GRUP,ISNULL(CARI_ANLASMA.GRUP_ANLASMASI,0) AS GRUP_ANLASMASI FROM CARI_ANLASMA  INNER JOIN CARI_ANLASMA_DETAY  ON CARI_ANLASMA.ID = CARI_ANLASMA_DETAY.CARI_ANLASMA WHERE BASLANGIC_TARIHI<=''"
                    + Genel.gununTarihi() + "'' AND  BITIS_TARIHI >=''" + Genel.gununTarihi() + "''',500");
            // The local table is cleared only once a result set has arrived, so a null result
            // keeps the old rows.
            if (set != null) {
                sqlite.execSQL("DELETE FROM CARI_ANLASMA");
                while (set.next()) {
                    // Each row holds a prepared value list ending with a separator, which is cut off
                    sqlite.execSQL("INSERT INTO CARI_ANLASMA(ID,CARI_ANLASMA_TUR,CARI,CARI_ADRES,STOK,DOVIZ_AD,CARPAN,BASLANGIC_TARIHI,BITIS_TARIHI,ANLASMA_FIYAT,FIYAT,DAHIL_FIYAT,ISKONTO,STOK_BIRIM,KDV_TOPTAN,BARKOD,CARI_GRUP,GRUP_ANLASMASI) values"
                            + set.getString("Deger").substring(0, set.getString("Deger").length() - 1));
                }
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "cariAnlasmaUpdate", e.getClass().getName(), e.getMessage());
        } finally {
            Enums.resultsetKapat(set);
        }
    }

    private void lokasyonGuncelle(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            sqlite.execSQL("DELETE FROM LOKASYON");
            // The quotes are doubled because the query is passed to the procedure as a string
            // literal.
            set = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD,ADRES,ILILCE,TELEFON,FAX,STOK_FIYAT_AD,ISNULL(PLAKA,'''') AS PLAKA, ISNULL(E_BELGEDE_LOKASYON_ADRESI_YOLLANIR, 0) AS E_BELGEDE_LOKASYON_ADRESI_YOLLANIR, FIZIKI_MI, AKTIF FROM LOKASYON',1000");
            while (set.next()) {
                sqlite.execSQL("insert into LOKASYON(ID,USTID,AD,ADRES,ILILCE,TELEFON,FAX,STOK_FIYAT_AD,PLAKA, E_BELGEDE_LOKASYON_ADRESI_YOLLANIR,FIZIKI_MI,AKTIF) VALUES"
                        + set.getString("Deger").substring(0, set.getString("Deger").length() - 1));
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "lokasyonGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(set);
        }
    }

    private void projeGuncelle(Datalayer datalayer, Sqlite sqlite) {
        ResultSet set = null;
        try {
            // The delete and the inserts share one transaction, so a failure part way through
            // rolls back to the previous rows.
            sqlite.getDtb().beginTransaction();
            sqlite.execSQL("DELETE FROM PROJE");
            set = datalayer.getResulset("SELECT ID,AD FROM PROJE");
            while (set.next()) {
                // Quotes in the name are doubled so the literal stays intact
                String ad = set.getString("AD");
                sqlite.execSQL("insert into PROJE(ID,AD) VALUES(" + set.getString("ID") + ",'"
                        + (ad == null ? null : ad.replace("'", "''"))
                        + "')");
            }
            // This is reached only when every row was inserted; without it, endTransaction
            // discards the delete and the inserts.
            sqlite.getDtb().setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "projeGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        } finally {
            // This runs in finally so the transaction is always closed, on success or error.
            sqlite.getDtb().endTransaction();
            Enums.resultsetKapat(set);
        }
    }
}
