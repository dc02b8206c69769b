package data;

import Utils.Enums;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import com.sytavex.araclasatis.R;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    private String sonSequenceId = "0";

    private int errorCount = 0;

    private final WeakReference<Context> contextReference;

    private void stokUpdate(Datalayer dlMssql, Sqlite dlLocal, double tableRowFetchLimit) {
        String sql = "";
        boolean tabloYeni = true;
        Cursor cursor = null;
        ResultSet resultSet = null;
        try {
            // en son yuklenen satiri bulmak icin
            long sonId = 0L;
            String sql2 = "SELECT SON_ID FROM sequnces WHERE TABLO='STOK'";

            cursor = dlLocal.getDtb().rawQuery(sql2, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                sonId = cursor.getLong(0);
            }
            cursor.close();

            if (String.valueOf(sonId).equals("")) {
                sonId = 1L;
            }

            sql = "With Degisen As ("
                    + "    SELECT DISTINCT SEQUNCES"
                    + "    FROM SEQUNCES_DEGISIKLIK"
                    + "    WHERE ID>" + sonId + "), SonAlislar As ("
                    + "    SELECT A.*,D.SEQUNCES"
                    + "    FROM ("
                    + "        SELECT S.ID"
                    + "            , CASE WHEN COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0)=0 THEN ISNULL(S.SON_ALIS_FIYAT,0) ELSE COALESCE(dbo.Bol(D.FIYAT,D.CARPAN),S.SON_ALIS_FIYAT,0) END SON_ALIS_FIYAT2"   // 0 olursa son alış fiyatı null göstermiyor
                    + "            , ISNULL(ISNULL(D.ISKONTO,S.ISKONTO_ALIS),0) SON_ALIS_ISKONTO"
                    + "            , ROW_NUMBER() OVER (PARTITION BY S.ID ORDER BY D.FIS_TARIHI DESC,D.ID DESC) SIRAX"
                    + "            , D.ID AS FIS_DETAY"
                    + "        FROM STOK S"
                    + "            LEFT JOIN FIS_DETAY D ON D.STOK=S.ID"
                    + "            LEFT JOIN FIS_TURU T ON T.ID=D.FIS_TURU"
                    + "        WHERE ((T.ID IN (1,19,24,37) OR T.TIP IS NULL) OR (T.ID=17 AND D.MIKTAR_GIRIS>0))"
                    + "    ) AS A"
                    + "        LEFT JOIN Degisen D ON D.SEQUNCES=A.FIS_DETAY"
                    + "    WHERE A.SIRAX=1"
                    + " ) SELECT S.ID"
                    + ", ISNULL(S.KOD,'''') AS KOD"
                    + ", ISNULL(URETICI_KODU,'''') AS URETICI_KODU"
                    + ", STOK_GRUP"
                    + ",ISNULL(S.AD,'''') AS AD"
                    + "    , S.STOK_CINSI, S.STOK_VERGI, S.KARMARJI"
                    + ", S.OTV_ORAN, S.OTV_TUTAR"
                    + ", ISNULL(S.TEVKIF, 0) AS TEVKIF"
                    + "    , S.ISKONTO, ISNULL(L.SON_ALIS_ISKONTO,0) SON_ALIS_ISKONTO, S.ISKONTO_TUTAR"
                    + "    , S.PRIM, S.PUAN, S.RAF_OMRU, S.GARANTI_SURESI, S.SERINO_ZORUNLU"
                    + "    , ISNULL(ISNULL(L.SON_ALIS_FIYAT2,S.SON_ALIS_FIYAT),0) SON_ALIS_FIYAT2"
                    + "    , S.SON_ALIS_TARIHI, S.YAZICI, S.AKTIF, COALESCE(S.STOK_MARKA,0) AS STOK_MARKA"
                    + "    , ISNULL(S.PARTINO_ZORUNLU,0) AS PARTINO_ZORUNLU, ISNULL(S.CARI,0) AS CARI"
                    + "    , ISNULL(S.SON_ALIS_FIYAT,0) AS SON_ALIS_FIYAT"
                    + ", COALESCE(STOK_ISKONTO_GRUBU, 0) AS STOK_ISKONTO_GRUBU"
                    + "    , COALESCE(S.INDIRIM_VERMEZ,0) AS INDIRIM_VERMEZ"
                    + ", COALESCE(S.KISAYOL,0) AS KISAYOL"
                    + "    , COALESCE(S.VERGI_MUAFIYET_KODU,0) AS VERGI_MUAFIYET_KODU"
                    + "    , COALESCE(S.STOK_TEVKIF_LESTE,0) AS STOK_TEVKIF_LESTE"
                    + "    , ISNULL(STOK_OZEL_KOD_1,0) AS STOK_OZEL_KOD_1"
                    + "    , ISNULL(STOK_OZEL_KOD_2,0) AS STOK_OZEL_KOD_2"
                    + "    , ISNULL(STOK_OZEL_KOD_3,0) AS STOK_OZEL_KOD_3"
                    + "    , ISNULL(STOK_OZEL_KOD_4,0) AS STOK_OZEL_KOD_4"
                    + "    , ISNULL(STOK_OZEL_KOD_5,0) AS STOK_OZEL_KOD_5"
                    + "    , ISNULL(STOK_OZEL_KOD_6,0) AS STOK_OZEL_KOD_6"
                    + "    , ISNULL(STOK_OZEL_KOD_7,0) AS STOK_OZEL_KOD_7"
                    + "    , ISNULL(STOK_OZEL_KOD_8,0) AS STOK_OZEL_KOD_8"
                    + "    , ISNULL(STOK_OZEL_KOD_9,0) AS STOK_OZEL_KOD_9"
                    + " FROM STOK S"
                    + "    LEFT JOIN SonAlislar AS L ON L.ID=S.ID"
                    + "    LEFT JOIN Degisen AS DG ON DG.SEQUNCES=S.ID"
                    + " WHERE (" + sonId + "=0 "
                    + " OR (DG.SEQUNCES IS NOT NULL OR L.SEQUNCES IS NOT NULL))";

            if (sonId != 0L) {
                resultSet = dlMssql.getResulset(sql);
                while (resultSet.next()) {
                    Cursor cursor2 = dlLocal.getDtb().rawQuery("SELECT ID FROM STOK WHERE ID=" + resultSet.getString("ID"), null);
                    if (cursor2.getCount() == 0) {
                        //STOK EKLEME
                        String sql3 = "insert into STOK(ID,KOD,URETICI_KODU,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF"
                                + ",ISKONTO,ISKONTO_ALIS,ISKONTO_TUTAR,PRIM,PUAN,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYATI,SON_ALIS_TARIHI,YAZICI,AKTIF,STOK_MARKA"
                                + ",PARTINO_ZORUNLU,TEDARIKCI,ALIS_FIYATI_HESAPLI, STOK_ISKONTO_GRUBU, INDIRIM_VERMEZ, KISAYOL"
                                + ", VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE"
                                + ", STOK_OZEL_KOD_1, STOK_OZEL_KOD_2, STOK_OZEL_KOD_3, STOK_OZEL_KOD_4, STOK_OZEL_KOD_5"
                                + ", STOK_OZEL_KOD_6, STOK_OZEL_KOD_7, STOK_OZEL_KOD_8, STOK_OZEL_KOD_9"
                                + ") VALUES("
                                + resultSet.getString("ID") + ",'" + resultSet.getString("KOD").replace("'", " ") + "','" + resultSet.getString("URETICI_KODU").replace("'", " ") + "',"
                                + resultSet.getString("STOK_GRUP") + ",'" + resultSet.getString("AD").replace("'", " ") + "'," + resultSet.getString("STOK_CINSI") + "," + resultSet.getString("STOK_VERGI") + "," + resultSet.getString("KARMARJI") + ","
                                + resultSet.getString("OTV_ORAN") + "," + resultSet.getString("OTV_TUTAR") + "," + resultSet.getString("TEVKIF")
                                + ",'" + resultSet.getString("ISKONTO") + "','" + resultSet.getString("SON_ALIS_ISKONTO") + "'," + resultSet.getString("ISKONTO_TUTAR") + "," + resultSet.getString("PRIM") + "," + resultSet.getString("PUAN") + "," + resultSet.getString("RAF_OMRU") + ","
                                + resultSet.getString("GARANTI_SURESI") + "," + resultSet.getString("SERINO_ZORUNLU") + "," + resultSet.getString("SON_ALIS_FIYAT2") + ",'" + resultSet.getString("SON_ALIS_TARIHI") + "'," + resultSet.getString("YAZICI") + "," + resultSet.getString("AKTIF") + ","
                                + resultSet.getString("STOK_MARKA") + "," + resultSet.getString("PARTINO_ZORUNLU") + "," + resultSet.getString("CARI") + "," + resultSet.getString("SON_ALIS_FIYAT") + ","
                                + resultSet.getString("STOK_ISKONTO_GRUBU") + "," + resultSet.getString("INDIRIM_VERMEZ") + "," + resultSet.getString("KISAYOL") + ","
                                + resultSet.getString("VERGI_MUAFIYET_KODU") + "," + resultSet.getString("STOK_TEVKIF_LESTE") + "," + resultSet.getString("STOK_OZEL_KOD_1") + ","
                                + resultSet.getString("STOK_OZEL_KOD_2") + "," + resultSet.getString("STOK_OZEL_KOD_3") + "," + resultSet.getString("STOK_OZEL_KOD_4") + ","
                                + resultSet.getString("STOK_OZEL_KOD_5") + "," + resultSet.getString("STOK_OZEL_KOD_6") + "," + resultSet.getString("STOK_OZEL_KOD_7") + ","
                                + resultSet.getString("STOK_OZEL_KOD_8") + "," + resultSet.getString("STOK_OZEL_KOD_9") + ")";
                        dlLocal.execSQL(sql3);
                    } else {
                        //STOK GÜNCELLEME
                        String sql4 = "update STOK SET KOD='" + resultSet.getString("KOD").replace("'", " ") + "',URETICI_KODU='"
                                + resultSet.getString("URETICI_KODU").replace("'", " ") + "',STOK_GRUP=" + resultSet.getString("STOK_GRUP")
                                + ",AD='" + resultSet.getString("AD").replace("'", " ") + "',STOK_CINSI=" + resultSet.getString("STOK_CINSI")
                                + ",STOK_VERGI=" + resultSet.getString("STOK_VERGI") + ",KARMARJI=" + resultSet.getString("KARMARJI")
                                + ",OTV_ORAN=" + resultSet.getString("OTV_ORAN") + ",OTV_TUTAR=" + resultSet.getString("OTV_TUTAR")
                                + ",TEVKIF=" + resultSet.getString("TEVKIF") + ",ISKONTO='" + resultSet.getString("ISKONTO")
                                + "',ISKONTO_ALIS='" + resultSet.getString("SON_ALIS_ISKONTO")
                                + "',ISKONTO_TUTAR=" + resultSet.getString("ISKONTO_TUTAR")
                                + ",PRIM=" + resultSet.getString("PRIM") + ",PUAN=" + resultSet.getString("PUAN")
                                + ",RAF_OMRU=" + resultSet.getString("RAF_OMRU") + ",GARANTI_SURESI=" + resultSet.getString("GARANTI_SURESI")
                                + ",SERINO_ZORUNLU=" + resultSet.getString("SERINO_ZORUNLU")
                                + ",SON_ALIS_FIYATI=" + resultSet.getString("SON_ALIS_FIYAT2")
                                + ",SON_ALIS_TARIHI='" + resultSet.getString("SON_ALIS_TARIHI") + "',YAZICI=" + resultSet.getString("YAZICI")
                                + ",AKTIF=" + resultSet.getString("AKTIF")
                                + ",STOK_MARKA=" + resultSet.getString("STOK_MARKA")
                                + ",PARTINO_ZORUNLU=" + resultSet.getString("PARTINO_ZORUNLU")
                                + ",TEDARIKCI=" + resultSet.getString("CARI")
                                + ",ALIS_FIYATI_HESAPLI=" + resultSet.getString("SON_ALIS_FIYAT")
                                + ",STOK_ISKONTO_GRUBU=" + resultSet.getString("STOK_ISKONTO_GRUBU")
                                + ",INDIRIM_VERMEZ=" + resultSet.getString("INDIRIM_VERMEZ")
                                + ",KISAYOL=" + resultSet.getString("KISAYOL")
                                + ",VERGI_MUAFIYET_KODU=" + resultSet.getString("VERGI_MUAFIYET_KODU")
                                + ",STOK_TEVKIF_LESTE=" + resultSet.getString("STOK_TEVKIF_LESTE")
                                + ",STOK_OZEL_KOD_1=" + resultSet.getString("STOK_OZEL_KOD_1")
                                + ",STOK_OZEL_KOD_2=" + resultSet.getString("STOK_OZEL_KOD_2")
                                + ",STOK_OZEL_KOD_3=" + resultSet.getString("STOK_OZEL_KOD_3")
                                + ",STOK_OZEL_KOD_4=" + resultSet.getString("STOK_OZEL_KOD_4")
                                + ",STOK_OZEL_KOD_5=" + resultSet.getString("STOK_OZEL_KOD_5")
                                + ",STOK_OZEL_KOD_6=" + resultSet.getString("STOK_OZEL_KOD_6")
                                + ",STOK_OZEL_KOD_7=" + resultSet.getString("STOK_OZEL_KOD_7")
                                + ",STOK_OZEL_KOD_8=" + resultSet.getString("STOK_OZEL_KOD_8")
                                + ",STOK_OZEL_KOD_9=" + resultSet.getString("STOK_OZEL_KOD_9")
                                + " WHERE ID=" + resultSet.getString("ID");
                        dlLocal.execSQL(sql4);
                    }
                    cursor2.close();
                }
                Enums.resultsetKapat(resultSet);
            } else {
                int tabloSayisi = getTableRowCount(dlMssql, tableRowFetchLimit, "STOK");
                if (tabloSayisi != 0) {
                    int lastModCount = getTableCountLastMod(dlLocal, "MOD_STOK");
                    while (lastModCount < tabloSayisi) {
                        Cursor modCursor = null;
                        try {
                            progresGuncelle(contextReference.get().getString(R.string.stoklarAliniyor), lastModCount + 1, tabloSayisi);
                            resultSet = dlMssql.getResulset("EXEC INSERT_SCRIPT_HAZIRLA '" + sql + " ORDER BY 1 Offset CAST(" + (lastModCount * tableRowFetchLimit) + " AS INT) Rows Fetch Next CAST(" + tableRowFetchLimit + " AS INT) Rows Only',500");
                            while (resultSet.next()) {
                                dlLocal.execSQL("insert into STOK(ID,KOD,URETICI_KODU,STOK_GRUP,AD,STOK_CINSI,STOK_VERGI,KARMARJI,OTV_ORAN,OTV_TUTAR,TEVKIF"
                                        + ",ISKONTO,ISKONTO_ALIS,ISKONTO_TUTAR,PRIM,PUAN,RAF_OMRU,GARANTI_SURESI,SERINO_ZORUNLU,SON_ALIS_FIYATI,SON_ALIS_TARIHI,YAZICI,AKTIF,STOK_MARKA"
                                        + ",PARTINO_ZORUNLU,TEDARIKCI,ALIS_FIYATI_HESAPLI,STOK_ISKONTO_GRUBU, INDIRIM_VERMEZ, KISAYOL"
                                        + ", VERGI_MUAFIYET_KODU, STOK_TEVKIF_LESTE"
                                        + ", STOK_OZEL_KOD_1, STOK_OZEL_KOD_2, STOK_OZEL_KOD_3, STOK_OZEL_KOD_4, STOK_OZEL_KOD_5"
                                        + ", STOK_OZEL_KOD_6, STOK_OZEL_KOD_7, STOK_OZEL_KOD_8, STOK_OZEL_KOD_9"
                                        + ") VALUES"
                                        + resultSet.getString("Deger").substring(0, resultSet.getString("Deger").length() - 1));
                            }
                        } catch (Exception ex2) {
                            // hata olursa kalinan parca kaydedilir ve yukleme durdurulur
                            modCursor = dlLocal.getDtb().rawQuery("SELECT SON_ID FROM SEQUNCES WHERE TABLO='MOD_STOK'", null);
                            if (modCursor.getCount() == 0) {
                                dlLocal.execSQL("INSERT INTO SEQUNCES(TABLO, SON_ID) VALUES('MOD_STOK'," + lastModCount + ")");
                            } else {
                                dlLocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + lastModCount + " WHERE TABLO='MOD_STOK'");
                            }
                            Enums.closeCursor(modCursor);
                            errorCount++;
                            ErrorLog.write("DatabaseGuncelle", "stokUpdate_for_kaldigiMod_rowCountMod", ex2.getClass().getName(), ex2.getMessage());
                            tabloYeni = false;
                            break;
                        } finally {
                            Enums.resultsetKapat(resultSet);
                            Enums.closeCursor(modCursor);
                        }
                        lastModCount++;
                    }
                } else {
                    tabloYeni = false;
                }
            }
            if (tabloYeni) { // yukleme tamamlandiysa
                dlLocal.execSQL("UPDATE STOK SET INDIRIM_VERMEZ=0 WHERE INDIRIM_VERMEZ IS NULL");
                dlLocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonSequenceId + " WHERE TABLO='STOK'");
            }
        } catch (Exception ex) {
            ErrorLog.write("DatabaseGuncelle", "stokUpdate", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(resultSet);
        }
    }
}
