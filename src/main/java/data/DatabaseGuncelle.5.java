package data;

import Utils.Enums;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import com.sytavex.araclasatis.R;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;

/**
 * Background task that refreshes the local SQLite copy of server data. errorCount records failures
 * instead of stopping the task.
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    /**
     * Held weakly so the running task does not keep the Context alive. get() returns null once it
     * has been collected.
     */
    private final WeakReference<Context> contextReference;
    /**
     * Incremented once for each update method that ends in its catch block.
     */
    private int errorCount = 0;

    /**
     * Refreshes the stock lookup tables from the server in a fixed order. sonId becomes the new
     * sync mark for the incrementally synced tables. The first exception skips every later
     * section, including the progress messages. A collected Context makes contextReference.get()
     * return null, and that exception ends the method the same way.
     */
    private void stokGuncelle(Datalayer datalayer,String sonId, Sqlite dtb) {

        ResultSet stokBirlikteSatilanlarResultSet = null, stokGrupResultSet = null, stokVergiResultSet = null;
        ResultSet stokBirimResultSet = null, stokFiyatAdResultSet = null, stokDropResultSet = null;
        ResultSet stokBedenResultSet = null, stokRenkResultSet = null, stokBarkodKoliIciResultSet = null;
        ResultSet stokMarkaResultSet = null, fkVergiMuafiyetKoduResultSet = null, fkStokTevkifLesteResultset = null;

        ResultSet stokOzelKodResultset = null;
        try {

            //#region STOK ÖZEL KOD

            stokOzelKodResultset = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM STOK_OZEL_KOD_1 UNION ALL SELECT ID,KOD,AD,''2'' AS KODNO FROM STOK_OZEL_KOD_2 UNION ALL SELECT ID,KOD,AD,''3'' AS KODNO FROM STOK_OZEL_KOD_3 UNION ALL SELECT ID,KOD,AD,''4'' AS KODNO FROM STOK_OZEL_KOD_4 UNION ALL SELECT ID,KOD,AD,''5'' AS KODNO FROM STOK_OZEL_KOD_5 UNION ALL SELECT ID,KOD,AD,''6'' AS KODNO FROM STOK_OZEL_KOD_6 UNION ALL SELECT ID,KOD,AD,''7'' AS KODNO FROM STOK_OZEL_KOD_7 UNION ALL SELECT ID,KOD,AD,''8'' AS KODNO FROM STOK_OZEL_KOD_8 UNION ALL SELECT ID,KOD,AD,''9'' AS KODNO FROM STOK_OZEL_KOD_9',500");

            // The fetch runs before the DELETE, so a failed fetch leaves the previous rows in
            // place.
            dtb.execSQL("DELETE FROM STOK_OZEL_KOD");
            while (stokOzelKodResultset.next()) {
                // Each Deger holds a VALUES fragment built by the server script, and its last
                // character is cut off before appending. An empty Deger makes substring(0, -1)
                // throw, and a null one throws NullPointerException. Either one ends the whole
                // method through the catch.
                dtb.execSQL("insert into STOK_OZEL_KOD(ID,KOD,AD,KODNO) VALUES" + stokOzelKodResultset.getString("Deger").substring(0,stokOzelKodResultset.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokOzelKodResultset);

            //#endregion

            //#region STOK GRUP

            stokGrupResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD FROM STOK_GRUP',500");

            dtb.execSQL("DELETE FROM STOK_GRUP");
            while (stokGrupResultSet.next()) {
                dtb.execSQL("insert into STOK_GRUP(ID,USTID,AD) VALUES" + stokGrupResultSet.getString("Deger").substring(0,stokGrupResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokGrupResultSet);

            //#endregion

            //#region STOK VERGİ

            stokVergiResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,KDV_PAREKENDE,KDV_TOPTAN FROM STOK_VERGI',500");

            dtb.execSQL("DELETE FROM STOK_VERGI");
            if (stokVergiResultSet.next()) {
                dtb.execSQL("insert into STOK_VERGI(ID,AD,KDV_PAREKENDE,KDV_TOPTAN) VALUES" + stokVergiResultSet.getString("Deger").substring(0,stokVergiResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokVergiResultSet);

            //#endregion

            //#region STOK BİRİM

            dtb.execSQL("DELETE FROM STOK_BIRIM");

            // The DELETE above runs before this fetch, so if the fetch throws, STOK_BIRIM stays
            // empty until the next successful run. The two FK_ sections below use the same order.
            stokBirimResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,NOKTALI,CARPAN,AGIRLIK,HACIM FROM STOK_BIRIM',500");
            if (stokBirimResultSet.next()) {
                dtb.execSQL("insert into STOK_BIRIM(ID,AD,NOKTALI,CARPAN,AGIRLIK,HACIM) VALUES" + stokBirimResultSet.getString("Deger").substring(0,stokBirimResultSet.getString("Deger").length()-1));

            }

            Enums.resultsetKapat(stokBirimResultSet);
            //#endregion

            //#region STOK FİYAT AD

            stokFiyatAdResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_FIYAT_AD',500");

            dtb.execSQL("DELETE FROM STOK_FIYAT_AD");
            while (stokFiyatAdResultSet.next()) {
                dtb.execSQL("insert into STOK_FIYAT_AD(ID,AD) VALUES" + stokFiyatAdResultSet.getString("Deger").substring(0,stokFiyatAdResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokFiyatAdResultSet);

            //#endregion

            //#region STOK

            stokUpdate(datalayer,dtb, 2000.0);


            //#endregion

            //#region STOK BİRLİKTE SATILANLAR

            stokBirlikteSatilanlarResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT B.ID,STOK,STOK_ID,STOK_STOK_BIRIM,BARKOD ,MIKTAR,SECILECEKMI, EKFIYAT,ISNULL(SECILI,0) AS SECILI FROM STOK_BIRLIKTE_SATILANLAR B INNER JOIN STOK S ON S.ID=B.STOK',500");

            // The INNER JOIN copies only rows whose STOK still exists on the server, and ISNULL
            // turns a missing SECILI into 0.
            dtb.execSQL("DELETE FROM STOK_BIRLIKTE_SATILANLAR");
            while (stokBirlikteSatilanlarResultSet.next()) {
                dtb.execSQL("INSERT INTO STOK_BIRLIKTE_SATILANLAR(ID,STOK,STOK_ID,STOK_STOK_BIRIM,BARKOD,MIKTAR,SECILECEKMI,EKFIYAT,SECILI) VALUES" + stokBirlikteSatilanlarResultSet.getString("Deger").substring(0,stokBirlikteSatilanlarResultSet.getString("Deger").length()-1));
            }

            Enums.resultsetKapat(stokBirlikteSatilanlarResultSet);

            //#endregion

            //#region STOK BARKOD

            progresGuncelle(contextReference.get().getString(R.string.barkodlarAliniyor));

            stokBarkodUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK BİRİM

            progresGuncelle(contextReference.get().getString(R.string.stokBirimleriAliniyor));

            stokBirimUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK FİYAT

            progresGuncelle(contextReference.get().getString(R.string.stokFiyatlariAliniyor));

            stokFiyatUpdate(datalayer,dtb, 2000.0);

            //#endregion

            //#region STOK DROP

            long sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_DROP");
            // DISTINCT yields one row per ID even when several change records point at the same
            // row.
            String query = "SELECT DISTINCT SD.ID,SD.AD FROM STOK_DROP SD,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SD.ID AND D.ID>" + sequncesId;
            stokDropResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_DROP',500" : query);

            while (stokDropResultSet.next()) {
                // A mark of 0 means this table has never been synced. The whole table then arrives
                // as batched VALUES scripts and is inserted without a DELETE first. Any other mark
                // pulls only rows with a SEQUNCES_DEGISIKLIK record newer than the mark and
                // upserts them by ID.
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_DROP(ID,AD) VALUES" + stokDropResultSet.getString("Deger").substring(0,stokDropResultSet.getString("Deger").length()-1));
                } else {
                    // This existence check chooses between insert and update. A row that is
                    // changed again, or that is already present locally, therefore never gets a
                    // second copy of its ID.
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_DROP WHERE ID=?", new String[]{stokDropResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_DROP(ID,AD) VALUES(?,?)", new Object[]{stokDropResultSet.getString("ID"), stokDropResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_DROP set AD=? WHERE ID=?", new Object[]{stokDropResultSet.getString("AD"), stokDropResultSet.getString("ID")});

                    // A cursor is opened for every changed record, so it is closed inside the loop
                    // rather than once at the end.
                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokDropResultSet);

            // SON_ID moves to sonId only after every changed row has been applied. An exception
            // before this point jumps to the catch and leaves the old mark, so the same changes
            // are fetched again on the next run.
            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_DROP'");

            //#endregion

            //#region STOK BEDEN

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_BEDEN");
            query = "SELECT DISTINCT SB.ID,SB.AD FROM STOK_BEDEN SB,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SB.ID AND D.ID>" + sequncesId;
            stokBedenResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_BEDEN',500" : query);

            while (stokBedenResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_BEDEN(ID,AD) VALUES" + stokBedenResultSet.getString("Deger").substring(0,stokBedenResultSet.getString("Deger").length()-1));
                } else {

                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_BEDEN WHERE ID=?", new String[]{stokBedenResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_BEDEN(ID,AD) VALUES(?,?)", new Object[]{stokBedenResultSet.getString("ID"), stokBedenResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_BEDEN set AD=? WHERE ID=?", new Object[]{stokBedenResultSet.getString("AD"), stokBedenResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokBedenResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_BEDEN'");

            //#endregion

            //#region STOK RENK

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_RENK");
            query = "SELECT DISTINCT SR.ID,SR.AD FROM STOK_RENK SR,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SR.ID AND D.ID>" + sequncesId;
            stokRenkResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_RENK',500" : query);

            while (stokRenkResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_RENK(ID,AD) VALUES" + stokRenkResultSet.getString("Deger").substring(0,stokRenkResultSet.getString("Deger").length()-1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_RENK WHERE ID=?", new String[]{stokRenkResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_RENK(ID,AD) VALUES(?,?)", new Object[]{stokRenkResultSet.getString("ID"), stokRenkResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_RENK set AD=? WHERE ID=?", new Object[]{stokRenkResultSet.getString("AD"), stokRenkResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokRenkResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_RENK'");

            //#endregion

            //#region STOK VERGİ MUAFİYET

            dtb.execSQL("DELETE FROM FK_VERGI_MUAFIYET_KODU");
            fkVergiMuafiyetKoduResultSet = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, KOD, AD FROM FK_VERGI_MUAFIYET_KODU',500");
            if (fkVergiMuafiyetKoduResultSet.next()) {
                dtb.execSQL("insert into FK_VERGI_MUAFIYET_KODU(ID,KOD,AD) VALUES" + fkVergiMuafiyetKoduResultSet.getString("Deger").substring(0, fkVergiMuafiyetKoduResultSet.getString("Deger").length() - 1));
            }

            Enums.resultsetKapat(fkVergiMuafiyetKoduResultSet);

            //#endregion

            //#region STOK TEVKİF

            dtb.execSQL("DELETE FROM FK_STOK_TEVKIF_LESTE");
            fkStokTevkifLesteResultset = datalayer.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,ORAN,AD FROM FK_STOK_TEVKIF_LESTE',500");
            if (fkStokTevkifLesteResultset.next()) {
                dtb.execSQL("insert into FK_STOK_TEVKIF_LESTE(ID,KOD,ORAN,AD) VALUES" + fkStokTevkifLesteResultset.getString("Deger").substring(0, fkStokTevkifLesteResultset.getString("Deger").length() - 1));
            }

            Enums.resultsetKapat(fkStokTevkifLesteResultset);

            //#endregion

            //#region STOK BARKOD KOLİ İÇİ


            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_BARKOD_KOLI_ICI");
            query = "SELECT DISTINCT SB.ID,SB.STOK_BARKOD,SB.BARKOD,SB.MIKTAR FROM STOK_BARKOD_KOLI_ICI SB,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SB.ID AND D.ID>" + sequncesId;

            stokBarkodKoliIciResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,STOK_BARKOD,BARKOD,MIKTAR FROM STOK_BARKOD_KOLI_ICI',500" : query);

            while (stokBarkodKoliIciResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_BARKOD_KOLI_ICI(ID,STOK_BARKOD,BARKOD,MIKTAR) VALUES" + stokBarkodKoliIciResultSet.getString("Deger").substring(0,stokBarkodKoliIciResultSet.getString("Deger").length()-1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_BARKOD_KOLI_ICI WHERE ID=?", new String[]{stokBarkodKoliIciResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_BARKOD_KOLI_ICI(ID,STOK_BARKOD,BARKOD,MIKTAR) VALUES(?,?,?,?)",
                                new Object[]{stokBarkodKoliIciResultSet.getString("ID"),
                                        stokBarkodKoliIciResultSet.getString("STOK_BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("MIKTAR")});
                    else
                        dtb.getDtb().execSQL("update STOK_BARKOD_KOLI_ICI set STOK_BARKOD=?,BARKOD=?,MIKTAR=? WHERE ID=?",
                                new Object[]{stokBarkodKoliIciResultSet.getString("STOK_BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("BARKOD"),
                                        stokBarkodKoliIciResultSet.getString("MIKTAR"),
                                        stokBarkodKoliIciResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokBarkodKoliIciResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_BARKOD_KOLI_ICI'");

            //#endregion

            //#region STOK MARKA

            sequncesId = getLastSequncesId(dtb.getDtb(), "STOK_MARKA");
            query = "SELECT DISTINCT SM.ID,SM.AD FROM STOK_MARKA SM,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=SM.ID AND D.ID>" + sequncesId;
            stokMarkaResultSet = datalayer.getResulset(sequncesId == 0 ? "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD FROM STOK_MARKA',500" : query);
            while (stokMarkaResultSet.next()) {
                if (sequncesId == 0) {
                    dtb.execSQL("insert into STOK_MARKA(ID,AD) VALUES" + stokMarkaResultSet.getString("Deger").substring(0, stokMarkaResultSet.getString("Deger").length() - 1));
                } else {
                    Cursor cursor = dtb.getDtb().rawQuery("SELECT ID FROM STOK_MARKA WHERE ID=?", new String[]{stokMarkaResultSet.getString("ID")});
                    if (cursor.getCount() == 0)
                        dtb.getDtb().execSQL("insert into STOK_MARKA(ID,AD) VALUES(?,?)", new Object[]{stokMarkaResultSet.getString("ID"), stokMarkaResultSet.getString("AD")});
                    else
                        dtb.getDtb().execSQL("update STOK_MARKA set AD=? WHERE ID=?", new Object[]{stokMarkaResultSet.getString("AD"), stokMarkaResultSet.getString("ID")});

                    cursor.close();
                }
            }

            Enums.resultsetKapat(stokMarkaResultSet);

            dtb.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonId + " WHERE TABLO='STOK_MARKA'");

            //#endregion

        } catch (Exception exception) {
            // The exception is logged and counted, not rethrown, so the caller sees only
            // errorCount.
            ErrorLog.write("DatabaseGuncelle", "stokGuncelle", exception.getClass().getName(), exception.getMessage());
            errorCount++;
        } finally {
            // Closes any result set that an exception left open. Result sets already closed in
            // their own section are passed here again as well.
            Enums.resultsetKapat(stokBirlikteSatilanlarResultSet, stokGrupResultSet, stokVergiResultSet, stokBirimResultSet,
                    stokFiyatAdResultSet, stokDropResultSet, stokBedenResultSet, stokRenkResultSet,
                    stokBarkodKoliIciResultSet, stokMarkaResultSet, fkVergiMuafiyetKoduResultSet, fkStokTevkifLesteResultset, stokOzelKodResultset);
        }
    }

}
