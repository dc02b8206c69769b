/*
 * Runs raw SQL over the shared Sqlite connection and turns the results into lists, maps, filter
 * entries and single typed values; it also provides a currency-rate lookup, a demo-data wipe and
 * archive-then-delete routines for finance and document records. Most helpers come in pairs: the
 * form taking only SQL creates a Sqlite, connects, delegates to the form taking a Sqlite and
 * disconnects, so a caller issuing several queries can reuse one instance. Query helpers catch any
 * exception and return what was read so far or a fixed default, handing the cursor to
 * Enums.closeCursor in a finally block.
 */
package data;

import Utils.Enums;
import Utils.Genel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;
import android.widget.Toast;

import com.sytavex.araclasatis.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SqliteData {
    /**
     * The boolean comes from Sqlite.execSQL, which logs the failing SQL to ErrorLog and returns
     * false rather than throwing.
     */
    public static boolean execSQL(String sql){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        if (sqlite.execSQL(sql)){
            sqlite.disconnect();
            return true;
        }else {
            sqlite.disconnect();
            return false;
        }
    }

    //region ArrayListDoldur
    public static ArrayList<String> ArrayListDoldurString(String sql){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        ArrayList<String> arrayList=ArrayListDoldurString(sqlite,sql);
        sqlite.disconnect();
        return arrayList;
    }
    /**
     * Reads column 0 of every row as text. On a query error the rows read so far are returned, so
     * an empty list can mean either no rows or a failure.
     */
    public static ArrayList<String> ArrayListDoldurString(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        ArrayList<String> arrayList = new ArrayList<>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return arrayList;
    }

    public static ArrayList<Long> ArrayListDoldurLong(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        ArrayList<Long> arrayList=ArrayListDoldurLong(sqlite,sql);
        sqlite.disconnect();
        return arrayList;
    }
    /**
     * Column 0 is read as text and parsed with Long.valueOf, so a NULL or non-numeric value throws
     * inside the loop and only the earlier rows are returned.
     */
    public static ArrayList<Long> ArrayListDoldurLong(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        ArrayList<Long> arrayList = new ArrayList<>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                arrayList.add(Long.valueOf(cursor.getString(0)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return arrayList;
    }
    //endregion

    //region MapDoldur
    public static Map<Integer, String> getRow(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Map<Integer, String> mapData = getRow(sqlite,sql);
        sqlite.disconnect();
        return mapData;
    }
    /**
     * Only the first row is read, keyed by column index; for example a row ("x","y") gives {0:"x",
     * 1:"y"}. With no rows, moveToFirst leaves the cursor before the start and getString throws,
     * which is caught and leaves an empty map.
     */
    public static Map<Integer, String> getRow(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        Map<Integer, String> mapData = new HashMap<>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                mapData.put(i, cursor.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return mapData;
    }

    public static Map<Long, String> getMapLongString(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Map<Long, String> map = getMapLongString(sqlite,sql);
        sqlite.disconnect();
        return map;
    }
    /**
     * Column 0 becomes the key and column 1 the value. A repeated key keeps the later row's value,
     * and HashMap does not keep the query's order.
     */
    public static Map<Long, String> getMapLongString(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        Map<Long, String> mapData = new HashMap<>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    mapData.put(cursor.getLong(0),cursor.getString(1));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return mapData;
    }

    public static LinkedHashMap<Long, String> getLinkedMapLongString(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        LinkedHashMap<Long, String> map = getLinkedMapLongString(sqlite,sql);
        sqlite.disconnect();
        return map;
    }
    /**
     * Same pairing as getMapLongString, but LinkedHashMap keeps the rows in query order. A
     * repeated key keeps its first position and takes the later value.
     */
    public static LinkedHashMap<Long, String> getLinkedMapLongString(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        LinkedHashMap<Long, String> mapData = new LinkedHashMap<>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    mapData.put(cursor.getLong(0),cursor.getString(1));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return mapData;
    }

    public static ArrayList<Map<String, String>> getRowList(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        ArrayList<Map<String, String>> mapData = getRowList(sqlite,sql);
        sqlite.disconnect();
        return mapData;
    }
    /**
     * Each row becomes a new map with column 0 under "ID" and column 1 under "VALUE", both as
     * text. Any further columns are ignored.
     */
    public static ArrayList<Map<String, String>> getRowList(Sqlite sqlite, String sql) {
        Cursor cursor = null;
        ArrayList<Map<String, String>> mapData = new ArrayList<Map<String, String>>();

        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Map<String, String> data = new HashMap<String, String>();
                    data.put("ID", cursor.getString(0));
                    data.put("VALUE", cursor.getString(1));
                    mapData.add(data);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }

        return mapData;
    }
    //endregion

    //region Filtre
    public static ArrayList<Filtre> getFiltre(String sql, boolean isTumu, String tumKeyword) {
        // When isTumu is set, an entry with ID 0 and the tumKeyword text goes first, ahead of the
        // query rows. Unlike the paired helpers, this method owns its Sqlite and disconnects it in
        // finally.
        ArrayList<Filtre> arrayList = new ArrayList<>();
        if (isTumu){
            arrayList.add(new Filtre(0L, tumKeyword));
        }

        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Cursor cursor = null;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Column 0 is the ID and column 1 the display text. If the query fails, the list
                // still holds the leading entry when isTumu is set.
                arrayList.add(new Filtre(cursor.getLong(0), cursor.getString(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
            sqlite.disconnect();
        }
        return arrayList;
    }
    //endregion

    //region GetFunctions
    public static String getString(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        String data = getString(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * Only the first column of the first row is read. No rows or a failing query give an empty
     * string.
     */
    public static String getString(Sqlite sqlite,String sql){
        Cursor cursor = null;
        String result = "";
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return result;
    }

    public static Long getLong(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Long data = getLong(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * The primitive default 0 is boxed on return, so this never returns null. That means 0 stands
     * for no rows, a failed query and a stored 0 alike.
     */
    public static Long getLong(Sqlite sqlite,String sql)  {
        Cursor cursor = null;
        long result = 0;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return result;
    }

    public static boolean getBoolean(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        boolean data = getBoolean(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * True only when the first column of the first row reads as integer 1. Values 0 or 2, no rows,
     * or an error all give false.
     */
    public static boolean getBoolean(Sqlite sqlite,String sql) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (cursor.getInt(0) == 1) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return result;
    }

    public static int getInt(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        int data = getInt(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * As with getLong, 0 covers no rows, a failed query and a real 0.
     */
    public static int getInt(Sqlite sqlite,String sql) {
        Cursor cursor = null;
        int result = 0;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return result;
    }

    public static BigDecimal getBigDecimal(String sql) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        BigDecimal data = getBigDecimal(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * The value is read as a double and converted with BigDecimal.valueOf, which goes through the
     * double's shortest decimal text, so a stored 0.1 becomes 0.1 and not its long binary
     * expansion. Digits a double cannot hold are already lost before the conversion.
     */
    public static BigDecimal getBigDecimal(Sqlite sqlite,String sql) {
        Cursor cursor = null;
        BigDecimal result = BigDecimal.ZERO;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = BigDecimal.valueOf(cursor.getDouble(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return result;
    }
    //endregion

    public static boolean isFind(String sql){
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        boolean data = isFind(sqlite,sql);
        sqlite.disconnect();
        return data;
    }
    /**
     * Only checks whether the query returned any row. A failing query counts as not found and
     * nothing is printed or logged.
     */
    public static boolean isFind(Sqlite sqlite,String sql){
        Cursor cursor = null;
        boolean isFinded = false;
        try {
            cursor = sqlite.getDtb().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                isFinded = true;
            }
        } catch (Exception e) {
        } finally {
            Enums.closeCursor(cursor);
        }
        return isFinded;
    }


    public static String getMobilAyar(int ID) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        String data = getMobilAyar(sqlite,ID);
        sqlite.disconnect();
        return data;
    }
    /**
     * Looks up DEGER by settings ID in MOBIL_AYARLAR. When no row matches or the query fails, the
     * text "0" is returned.
     */
    public static String getMobilAyar(Sqlite sqlite,int ID) {
        String value = "0";
        Cursor cursor = null;
        try {
            cursor = sqlite.getDtb().rawQuery("SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=" + ID, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Enums.closeCursor(cursor);
        }
        return value;
    }

    /**
     * Chooses which DOVIZ_KUR column to read, then fetches the rate for the given currency. For
     * example, cariID 15 whose DOVIZ_KUR_SECIMI is 3 reads EFEKTIF_ALIS, while cariID 0 goes
     * straight to the firm default.
     */
    public static Decimal getKur(Sqlite sqlite,long cariID,long dovizAd) {
        String kurAdi;

        long islemKuruID = 0;
        if (cariID > 0){
            // getLong yields 0 when the customer row is missing, which also falls through to the
            // firm-wide choice.
            islemKuruID = getLong(sqlite,"SELECT DOVIZ_KUR_SECIMI FROM CARI WHERE ID=" + cariID);
        }

        if (islemKuruID == 0){
            kurAdi = kurAdiVer(Genel.firmaSabitleri.getDovizKurSecimi());
        }else {
            kurAdi = kurAdiVer(islemKuruID);
        }

        Decimal kur;
        // The firm's default currency needs no lookup and gets a rate of 1.
        if (Genel.firmaSabitleri.getVarsayilanDoviz() == dovizAd){
            kur = new Decimal("1");
        }else {
            // getString returns "" when no DOVIZ_KUR row exists for dovizAd, and that text goes
            // directly into the Decimal constructor.
            kur = new Decimal(getString(sqlite,"SELECT " + kurAdi + " FROM DOVIZ_KUR WHERE DOVIZ_AD=" + dovizAd));
        }

        return kur;
    }
    public static Decimal getKur(long cariID,long dovizAd) {
        Sqlite sqlite=new Sqlite();
        sqlite.connect();
        Decimal data = getKur(sqlite,cariID,dovizAd);
        sqlite.disconnect();
        return data;
    }

    // 1: alis, 2: satis, 3: efektif alis, 4: efektif satis; anything else falls back to satis
    private static String kurAdiVer(long secimID) {
        // The returned name becomes a column in getKur's SELECT, so it is limited to these four
        // DOVIZ_KUR column names.
        String kurAdi;
        if (secimID == 1L) {
            kurAdi = "ALIS";
        } else if (secimID == 2L) {
            kurAdi = "SATIS";
        } else if (secimID == 3L) {
            kurAdi = "EFEKTIF_ALIS";
        } else if (secimID == 4L) {
            kurAdi = "EFEKTIF_SATIS";
        } else {
            kurAdi = "SATIS";
        }

        return kurAdi;
    }

    /**
     * Asks for confirmation before emptying the transaction, order, finance, count, label,
     * location, intake and temporary serial tables. Cancelling only dismisses the dialog.
     */
    public static void clearDemo(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dikkat));
        builder.setMessage(context.getString(R.string.demodatasilinecek));
        builder.setPositiveButton(context.getString(R.string.onayla), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each delete goes through Sqlite.execSQL, so a table that fails is logged and the
                // rest still run. The statements are separate rather than one transaction, so
                // earlier deletes remain if a later one fails.
                Sqlite sqlite=new Sqlite();
                sqlite.connect();
                sqlite.execSQL("delete from FIS");
                sqlite.execSQL("delete from FIS_DETAY");
                sqlite.execSQL("delete from FIS_ARSIV");
                sqlite.execSQL("delete from SIPARIS");
                sqlite.execSQL("delete from SIPARIS_DETAY");
                sqlite.execSQL("delete from FINANS");
                sqlite.execSQL("delete from FINANS_DETAY");
                sqlite.execSQL("delete from FINANS_ARSIV");
                sqlite.execSQL("delete from FINANS_DETAY_ARSIV");
                sqlite.execSQL("delete from FINANS_SENET");
                sqlite.execSQL("delete from FINANS_CEK");
                sqlite.execSQL("delete from SAYIM");
                sqlite.execSQL("delete from SAYIM_DETAY");
                sqlite.execSQL("delete from ETIKET");
                sqlite.execSQL("delete from LOKASYONTALEP");
                sqlite.execSQL("delete from LOKASYONTALEP_DETAY");
                sqlite.execSQL("delete from LOKASYON_ELDARIA");
                sqlite.execSQL("delete from LOKASYON_ELDARIA_DETAY");
                sqlite.execSQL("delete from LOKASYON_ELDARIA_DETAY_ONAYLANAN");
                sqlite.execSQL("delete from URUN_KABUL");
                sqlite.execSQL("delete from URUN_KABUL_DETAY");
                sqlite.execSQL("delete from AS_ARAC_KILOMETRE");
                sqlite.execSQL("delete from GECICI_SERINO");
                sqlite.disconnect();
                // The toast is shown once every delete has been attempted, whether or not each one
                // succeeded.
                Toast.makeText(context, context.getString(R.string.demoDataBosaltildi), Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(context.getString(R.string.iptal), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Copies the matching FINANS rows into FINANS_ARSIV, stamping SILME_TARIHI with the current
     * date and time, and then deletes them. finansID decides whether ID is matched against the ID
     * column or the FIS column, so one call can archive every finance record of a document.
     */
    public static boolean finansSil(Sqlite sqlite ,String ID,boolean finansID,boolean boolGonderildi) {
        try{
            // GONDERILDI is inserted unquoted, so the archive gets the literal 2, or, when
            // boolGonderildi is true, the source row's own GONDERILDI column value.
            String gonderildi = "2";
            if (boolGonderildi) {
                gonderildi = "GONDERILDI";
            }
            String sql = "INSERT INTO FINANS_ARSIV " +
                    "(ID,PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,SILME_TARIHI,FIS,BAGLI_FINANS,GONDERILDI" +
                    ",YAZDIRILDI,ERP12_FINANS,ERP12_FINANS_DETAY) " +
                    "SELECT ID,PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,'" + Genel.gununTarihiSaatli() +
                    "',FIS,BAGLI_FINANS," + gonderildi + ",YAZDIRILDI,ERP12_FINANS,ERP12_FINANS_DETAY FROM FINANS WHERE";

            String finansGroupBy;
            if (finansID) {
                finansGroupBy = "ID";
            } else {
                finansGroupBy = "FIS";
            }

            // The insert must run before the delete, or the rows would be gone before being
            // copied. For example, finansID false and ID "42" end both statements with FIS=42.
            sqlite.execSQL(sql + " " + finansGroupBy + "=" + ID);
            sqlite.execSQL("DELETE FROM FINANS WHERE " + finansGroupBy + "=" + ID);

        } catch (SQLException e) {
            Log.e("finansSilHATA", e.getMessage() != null ? e.getMessage() : "");
            return false;
        } catch (Exception e) {
            Log.e("finansSilHATA1", e.getMessage() != null ? e.getMessage() : "");
            return false;
        }

        return true;
    }

    public static boolean finansDetaySil(Sqlite sqlite,String ID,boolean finansID,String falname) {
        try{
            // Uses the same archive-then-delete pattern for FINANS_DETAY. falname is appended to
            // ACIKLAMA after a space, with single quotes doubled so it stays inside the SQL
            // literal, e.g. x'y is written as 'x''y'. A null falname becomes the text null. In
            // SQL, a NULL ACIKLAMA makes the whole concatenation NULL.
            String sql = "INSERT INTO FINANS_DETAY_ARSIV " +
                    "(ID,FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM," +
                    "TAHSILID,FIS,VADE_TARIHI,SILME_TARIHI,FK_PERSONEL,ACIKLAMA,TAKSIT_SAYISI) " +
                    "SELECT ID,FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR," +
                    "SECIM,TAHSILID,FIS,VADE_TARIHI ,'" + Genel.gununTarihiSaatli() +
                    "',FK_PERSONEL,ACIKLAMA || ' " + String.valueOf(falname).replace("'", "''") +
                    "',TAKSIT_SAYISI FROM FINANS_DETAY WHERE";

            String finansGroupBy;
            if (finansID) {
                finansGroupBy = "ID";
            } else {
                finansGroupBy = "FIS";
            }

            // Insert first, then delete, for the same reason as in finansSil, using the same ID or
            // FIS choice.
            sqlite.execSQL(sql + " " + finansGroupBy + "=" + ID);
            sqlite.execSQL("DELETE FROM FINANS_DETAY WHERE " + finansGroupBy + "=" + ID);

        } catch (SQLException e) {
            Log.e("finansDetaySilHATA", e.getMessage() != null ? e.getMessage() : "");
            return false;
        } catch (Exception e) {
            Log.e("finansDetaySilHATA1", e.getMessage() != null ? e.getMessage() : "");
            return false;
        }

        return true;
    }

    /**
     * Archives one FIS header row into FIS_ARSIV, appending " /" plus msgSilindi to ACIKLAMA with
     * quotes doubled, and stamps SILME_TARIHI before deleting the row from FIS. FIS_DETAY rows are
     * not touched here.
     */
    public static boolean fisSil(Sqlite sqlite,String ID,String msgSilindi) {
        try{
            sqlite.execSQL("INSERT INTO FIS_ARSIV (ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD" +
                    ",DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM" +
                    ",DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA,FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI,ELDARIA_YAPILSIN,ERP_BELGE_ID,SILME_TARIHI)" +
                    "SELECT ID,FIS_TURU,LOKASYON,KARSI_LOKASYON,CARI,CARI_ADRES,GONDERIM_ADRESI,PROJE,BELGENO,FIS_TARIHI,ISLEM_TARIHI,DOVIZ_AD" +
                    ",DOVIZ_KUR,CARI_PERSONEL,SATIR_TOPLAM,SATIR_ISKONTO_TOPLAM,FIS_ISKONTO_ORAN,FIS_ISKONTO_TOPLAM,YUVARLAMA,KDV_TOPLAM,OTV_TOPLAM,TEFKIFAT_TOPLAM,GENELTOPLAM" +
                    ",DURUM,VADE,VADE_SECENEKLERI,ACIKLAMA || ' /"+String.valueOf(msgSilindi).replace("'", "''")+"',FIS_CARIYI_ETKILERMI,CARI_DOVIZ_AD,CARI_DOVIZ_KUR,CARI_TAKIP_SEKLI,GONDERILDI" +
                    ",ELDARIA_YAPILSIN,ERP_BELGE_ID,'"+Genel.gununTarihiSaatli()+"' FROM FIS WHERE ID=" + ID);
            // Runs after the insert so that the row is copied before it is removed.
            sqlite.execSQL("DELETE FROM FIS WHERE ID=" + ID);
        } catch (SQLException e) {
            Log.e("fisSilHATA", e.getMessage() != null ? e.getMessage() : "");
            return false;
        } catch (Exception e) {
            Log.e("fisSilHATA1", e.getMessage() != null ? e.getMessage() : "");
            return false;
        }

        return true;
    }
}
