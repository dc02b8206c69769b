package data;

import Utils.Enums;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import com.sytavex.araclasatis.R;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private String sonSequenceId = "0";
    private int errorCount = 0;
    private final WeakReference<Context> contextReference;

    private void stokFiyatUpdate(Datalayer dtl, Sqlite sql, double kayitSayiLimiti) {
        ResultSet res = null;
        // false when a full copy found no rows or stopped early; the sequence id is then not advanced
        boolean isBitti = true;
        try {
            long lastSequncesId = 0;
            Cursor cursorSonSequnceId = sql.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='STOK_STOK_BIRIM_FIYAT'", null);
            if (cursorSonSequnceId.getCount() > 0) {
                cursorSonSequnceId.moveToFirst();
                lastSequncesId = cursorSonSequnceId.getLong(0);
            }
            cursorSonSequnceId.close();

            lastSequncesId = (String.valueOf(lastSequncesId).equals("")) ? 1 : lastSequncesId;
/*stok fiyat güncelle*/
            if (lastSequncesId != 0) {
                res = dtl.getResulset("SELECT DISTINCT F.ID,F.STOK_STOK_BIRIM,F.DOVIZ_AD,F.STOK_FIYAT_AD,F.FIYAT,F.KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT F,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=F.ID AND D.ID>" + lastSequncesId);
                while (res.next()) {
                    String id = res.getString("ID");
                    String stokStokBirim = res.getString("STOK_STOK_BIRIM");
                    String dovizAd = res.getString("DOVIZ_AD");
                    String stokFiyatAd = res.getString("STOK_FIYAT_AD");
                    String fiyat = res.getString("FIYAT");
                    String kdvDahilmi = res.getString("KDV_DAHILMI");
                    Cursor kontrol = sql.getDtb().rawQuery("SELECT ID FROM STOK_STOK_BIRIM_FIYAT WHERE ID=?", new String[]{id});
                    if (kontrol.getCount() == 0) {
                        sql.getDtb().execSQL("insert into STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES(?,?,?,?,?,?)",
                                new Object[]{id, stokStokBirim, dovizAd, stokFiyatAd, fiyat, kdvDahilmi});
                    } else {
                        sql.getDtb().execSQL("update STOK_STOK_BIRIM_FIYAT SET STOK_STOK_BIRIM=?,DOVIZ_AD=?,STOK_FIYAT_AD=?,FIYAT=?,KDV_DAHILMI=? WHERE ID=?",
                                new Object[]{stokStokBirim, dovizAd, stokFiyatAd, fiyat, kdvDahilmi, id});
                    }
                    kontrol.close();
                }
                Enums.resultsetKapat(res);
            } else {
                int rowCount = getTableRowCount(dtl, kayitSayiLimiti, "STOK_STOK_BIRIM_FIYAT");
                if (rowCount == 0) {
                    isBitti = false;
                } else {
                    int rowCountMod = getTableCountLastMod(sql, "MOD_STOK_STOK_BIRIM_FIYAT");
                    for (int i = rowCountMod; i < rowCount; i++) {
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stokFiyatlariAliniyor), i + 1, rowCount);
                            res = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI FROM STOK_STOK_BIRIM_FIYAT ORDER BY 1 Offset CAST(" + (i * kayitSayiLimiti) + " AS INT) Rows Fetch Next CAST(" + kayitSayiLimiti + " AS INT) Rows Only',500");
                            while (res.next()) {
                                sql.execSQL("insert into STOK_STOK_BIRIM_FIYAT(ID,STOK_STOK_BIRIM,DOVIZ_AD,STOK_FIYAT_AD,FIYAT,KDV_DAHILMI) VALUES" + res.getString("Deger").substring(0, res.getString("Deger").length() - 1));
                            }
                        } catch (Exception ex3) {
                            // remember the page reached so the next run resumes from there
                            Cursor c = sql.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK_STOK_BIRIM_FIYAT'", null);
                            if (c.getCount() == 0) {
                                sql.execSQL("INSERT INTO SEQUNCES(TABLO,SON_ID) VALUES('MOD_STOK_STOK_BIRIM_FIYAT'," + rowCountMod + ")");
                            } else {
                                sql.execSQL("UPDATE SEQUNCES SET SON_ID=" + rowCountMod + " WHERE TABLO='MOD_STOK_STOK_BIRIM_FIYAT'");
                            }
                            c.close();
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle", "stokFiyatUpdate_for_kaldigiMod_rowCountMod", ex3.getClass().getName(), ex3.getMessage());
                            Enums.resultsetKapat(res);
                            isBitti = false;
                            break;
                        }
                        Enums.resultsetKapat(res);
                        rowCountMod++;
                    }
                }
            }
            if (isBitti) {
                sql.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK_STOK_BIRIM_FIYAT'");
            }
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "stokFiyatUpdate", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(res);
        }
    }

    private long getLastSequncesId(final SQLiteDatabase db, String tiDi) {
        long lastSId = 0;
        final Cursor cf = db.rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='" + tiDi + "'", null);
        if (cf.getCount() > 0) {
            cf.moveToFirst();
            lastSId = cf.getLong(0);
        }
        cf.close();
        return (String.valueOf(lastSId).trim().equals("")) ? 1 : lastSId;
    }

    private void dovizKurGuncelle(Datalayer dtl, Sqlite sql) {
        ResultSet addRes = null, res = null;
        try {
            sql.getDtb().beginTransaction();
            res = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM DOVIZ_AD',500");
            sql.execSQL("DELETE FROM DOVIZ_AD");
            if (res.next())
                sql.execSQL("insert into DOVIZ_AD(ID,AD) VALUES" + res.getString("Deger").substring(0, res.getString("Deger").length() - 1));
            addRes = dtl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,DOVIZ_AD,FORMAT(TARIH,''yyyy-MM-dd'',''tr-tr'') AS TARIH " +
                    " ,CASE WHEN ISNULL(ALIS,0) = 0 THEN 1 ELSE ALIS END AS ALIS " +
                    " ,CASE WHEN ISNULL(SATIS,0) = 0 THEN 1 ELSE SATIS END AS SATIS " +
                    " ,CASE WHEN ISNULL(EFEKTIF_ALIS,0) = 0 THEN 1 ELSE EFEKTIF_ALIS END AS EFEKTIF_ALIS " +
                    " ,CASE WHEN ISNULL(EFEKTIF_SATIS,0) = 0 THEN 1 ELSE EFEKTIF_SATIS END AS EFEKTIF_SATIS " +
                    "FROM DOVIZ_KUR_SON',500");
            sql.execSQL("DELETE FROM DOVIZ_KUR");
            if (addRes.next())
                sql.execSQL("insert into DOVIZ_KUR(ID,DOVIZ_AD,TARIH,ALIS,SATIS,EFEKTIF_ALIS,EFEKTIF_SATIS) VALUES" + addRes.getString("Deger").substring(0, addRes.getString("Deger").length() - 1));
            sql.getDtb().setTransactionSuccessful();
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "dovizKurGuncelle", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            sql.getDtb().endTransaction();
            Enums.resultsetKapat(res, addRes);
        }
    }


}
