package data;

import Utils.Enums;
import Utils.Genel;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Veritabanını güncellemeyi kapsar
 */
public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {

    /**
     * Holds the newest ID from SEQUNCES_DEGISIKLIK once sonSequencesAl has run, and "0" until
     * then.
     */
    private String                          sonSequenceId   = "0";
    /**
     * Counts failed steps. silmeIslemi, promasyonGetir, senetListesiniAl, acikHesaplar and
     * cariEvrakBilgileri log their failures without counting them.
     */
    private int                             errorCount      = 0;

    private void raporBelge(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // The inner SELECT is passed to the procedure as a string literal, so its own quotes
            // are doubled, as in ''KT_HIZLI_FIYAT_VE_ETIKETLEME''.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, DIZAYN_AD, FORM FROM RAPOR_BELGE where FORM = ''KT_HIZLI_FIYAT_VE_ETIKETLEME''', 500");
            // The local rows are removed only after the remote query has returned, so a failing
            // query leaves the previous copy in place.
            sql.execSQL("DELETE FROM RAPOR_BELGE WHERE FORM='KT_HIZLI_FIYAT_VE_ETIKETLEME'");
            while (rs.next()) {
                // Each Deger row is a VALUES fragment built by the server. Its last character is
                // cut off before it is appended. An empty or null Deger throws here, which ends
                // the loop through the catch, and the rows already inserted stay.
                sql.execSQL("INSERT INTO RAPOR_BELGE (ID, DIZAYN_AD, FORM) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
            }
        } catch (Exception ex){
            ErrorLog.write("DatabaseGuncelle", "raporBelge", ex.getClass().getName(), ex.getMessage());
            errorCount++;
        } finally { Enums.resultsetKapat(rs); }
    }

    private void seriNoGuncelle(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM ELDEKI_SERI_NOLAR_LOKASYONLU_TERMINAL', 500");
            sql.execSQL("DELETE FROM ELDEKI_SERI_NOLAR");

            while (rs.next())
                sql.execSQL("INSERT INTO ELDEKI_SERI_NOLAR (LOKASYON, SERI_NO, STOK) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        }
        catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "seriNoGuncelle", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void caridenSonAlisFiyatlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            rs = dbl.getResulset("EXEC AS_CARI_SON_ALIS_FIYATLARI");
            sql.execSQL("DELETE FROM CARIDEN_SON_ALIS_FIYATLARI");

            while (rs.next())
                sql.execSQL("INSERT INTO CARIDEN_SON_ALIS_FIYATLARI (CARI, BARKOD, FIYAT, ISKONTO) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "caridenSonAlisFiyatlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void cariyeSonSatisFiyatlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            rs = dbl.getResulset("EXEC AS_CARI_SON_SATIS_FIYATLARI");
            sql.execSQL("DELETE FROM CARIYE_SON_SATIS_FIYATLARI");

            while (rs.next())
                sql.execSQL("INSERT INTO CARIYE_SON_SATIS_FIYATLARI (CARI, BARKOD, FIYAT, ISKONTO) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));

        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "cariyeSonSatisFiyatlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally { Enums.resultsetKapat(rs); }
    }

    private void iskontoTanimlariniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // Here the local table is cleared before the remote query runs, so if the query fails
            // ISKONTOLAR stays empty until the next successful run.
            sql.execSQL("DELETE FROM ISKONTOLAR");

            // Missing start and end dates are replaced by far-off bounds, so every row has a
            // usable date range. Only rows with PASIF=0 are copied, and PASIF itself is not
            // stored.
            rs = dbl.getResulset("SELECT ID,BELGE_YONU,COALESCE(BASLANGIC_TARIHI, '2000-01-01 00:00:00.000') AS BASLANGIC_TARIHI,COALESCE(BITIS_TARIHI, '2200-12-31 00:00:00.000') AS BITIS_TARIHI,TR_CARI_GRUP,CARI_ISKONTO_GRUBU,CARI,TR_STOK_GRUP,STOK_ISKONTO_GRUBU,STOK_MARKA,STOK,MIN,MAX,STOK_FIYAT_AD,ISKONTO,PASIF,TR_LOKASYON FROM ISKONTOLAR WHERE PASIF=0");

            while (rs.next())
            {
                // Most columns are concatenated as text, and a null value becomes the literal
                // null, so SQL NULL. The two dates and ISKONTO are bound to the three ?
                // placeholders in that order.
                sql.getDtb().execSQL("INSERT INTO ISKONTOLAR(ID,BELGE_YONU,BASLANGIC_TARIHI,BITIS_TARIHI,TR_CARI_GRUP,CARI_ISKONTO_GRUBU,CARI,TR_STOK_GRUP,STOK_ISKONTO_GRUBU,STOK_MARKA,STOK,MIN,MAX,STOK_FIYAT_AD,ISKONTO,TR_LOKASYON)VALUES (" +
                        rs.getString("ID") + "," +
                        rs.getString("BELGE_YONU") + ",?,?," +
                        rs.getString("TR_CARI_GRUP") + "," +
                        rs.getString("CARI_ISKONTO_GRUBU") + "," +
                        rs.getString("CARI") + "," +
                        rs.getString("TR_STOK_GRUP") + "," +
                        rs.getString("STOK_ISKONTO_GRUBU") + "," +
                        rs.getString("STOK_MARKA") + "," +
                        rs.getString("STOK") + "," +
                        rs.getString("MIN") + "," +
                        rs.getString("MAX") + "," +
                        rs.getString("STOK_FIYAT_AD") + ",?," +
                        rs.getString("TR_LOKASYON") + ")",
                        new Object[]{ rs.getString("BASLANGIC_TARIHI"), rs.getString("BITIS_TARIHI"), rs.getString("ISKONTO") });
            }
        } catch (Exception e) {
            ErrorLog.write("DatabaseGuncelle", "iskontoTanimlariniAl", e.getClass().getName(), e.getMessage());
            errorCount++;
        }finally {
            Enums.resultsetKapat(rs);

        }
    }

    private void sonSequencesAl(Datalayer dbl) throws Exception {
        sonSequenceId = dbl.getString("SELECT TOP 1 ID FROM SEQUNCES_DEGISIKLIK ORDER BY ID DESC");

        // A null or blank answer is treated as a failure so callers do not continue with it. By
        // then the field has already been overwritten with that answer.
        if (sonSequenceId == null || sonSequenceId.trim().isEmpty())
            throw new Exception("(Datalayer - sonSequencesAl - dbl.getString) sonSequenceId merkezden kontrol edilemedi");
    }

    private void silmeIslemi(Datalayer dbl, Sqlite sql){
        SQLiteDatabase dtb = sql.getDtb();
        ResultSet rs = null;
        // SON_SILINEN holds one row, the change ID up to which deletions have been applied. With
        // no row, Seq stays 0 and 0 is sent.
        Cursor c = dtb.rawQuery("SELECT ID FROM SON_SILINEN", null);
        long Seq = 0;

        if (c.getCount() > 0 && c.moveToFirst())
            Seq = c.getLong(0);

        c.close();

        try {
            // The highest deletion change ID is read before the scripts are fetched, and that
            // value is what gets recorded afterwards.
            String Deger = dbl.getString("SELECT MAX(ID) AS ID FROM SEQUNCES_DEGISIKLIK WHERE ISLEM=3");
            if (Deger == null || Deger.trim().isEmpty()) Deger = "0";
            Map<String, String> Parameters = new HashMap<>();

            Parameters.put("Tablolar", "STOK,STOK_STOK_BIRIM,STOK_BARKOD,STOK_STOK_BIRIM_FIYAT,STOK_DROP,STOK_BEDEN,STOK_RENK,STOK_MARKA,STOK_BARKOD_KOLI_ICI,CARI,CARI_ADRES,CARI_TELEFON,CARI_PERSONEL");
            Parameters.put("AnahtarAlanAd", "ID");
            Parameters.put("Seq", String.valueOf(Seq));                        //Son silinen ID değeri değişkene yollanıyor.

            rs = dbl.getResulset("DELETE_SCRIPT_HAZIRLA", Parameters);

            if (rs != null) {
                while (rs.next())
                    sql.execSQL(rs.getString("SIL"));
            }

            // The mark is moved only when Deger is numeric. Otherwise SON_SILINEN keeps its old
            // value and the next run sends the same Seq again.
            if (Genel.isNumber(Deger))
            {
                // Deleting first keeps SON_SILINEN at a single row.
                sql.execSQL("DELETE FROM SON_SILINEN");
                sql.execSQL("INSERT INTO SON_SILINEN(ID) VALUES(" + Deger + ")");
            }
        } catch (Exception e){
            // A failure here is logged but not counted in errorCount. If it happens before the
            // mark is written, SON_SILINEN is left as it was.
            ErrorLog.write("DatabaseGuncelle", "silmeIslemi", e.getClass().getName(), e.getMessage());

            e.printStackTrace();
        }finally {
            Enums.resultsetKapat(rs);
        }
    }

    private void promasyonGetir(Datalayer dbl, Sqlite sql){
        ResultSet rs = null, rsTPromasyon = null, rsTPromasyonLokasyon = null;
        try {

            // Only promotions valid on today's date, with AKTIF null or 1, are copied. Today's
            // date goes inside the doubled quotes of the inner query.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, FK_H_STOK, ADET, FK_P_STOK, P_ADET, FIYAT, BASLANGIC_TARIHI, BITIS_TARIHI, H_GRUP, P_GRUP, INDIRIMMI, HEDIYE_URUN_BARKODU, H_MARKA, P_MARKA FROM POS_PROMASYON WHERE ISNULL(AKTIF,1)=1 AND (CAST(BASLANGIC_TARIHI AS DATE)<= ''" + Genel.gununTarihi() + "'' AND CAST(BITIS_TARIHI AS DATE)>= ''" + Genel.gununTarihi() + "'')',500");
            // Each of the three tables is cleared only when its own result set came back non-null.
            if (rs != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON");

                while (rs.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON(ID, FK_H_STOK, ADET, FK_P_STOK, P_ADET, FIYAT, BASLANGIC_TARIHI, BITIS_TARIHI, H_GRUP, P_GRUP, INDIRIMMI, HEDIYE_URUN_BARKODU, H_MARKA, P_MARKA) VALUES" + rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
            }

            rsTPromasyon = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM  POS_PROMASYON_TOPLAM WHERE ISNULL(AKTIF,1)=1 AND (CAST(BASLANGIC_TARIHI AS DATE)<= ''" + Genel.gununTarihi() + "'' AND CAST(BITIS_TARIHI AS DATE)>= ''" + Genel.gununTarihi() + "'')',500");
            if (rsTPromasyon != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON_TOPLAM");

                while (rsTPromasyon.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON_TOPLAM(ID,FIS_TOPLAMI,FK_P_BARKOD,P_ADET,FIYAT,BASLANGIC_TARIHI,BITIS_TARIHI,AKTIF) VALUES" +
                            rsTPromasyon.getString("Deger").substring(0,rsTPromasyon.getString("Deger").length()-1));
            }

            rsTPromasyonLokasyon = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT * FROM  POS_PROMASYON_TOPLAM_LOKASYON',500");
            if (rsTPromasyonLokasyon != null) {
                sql.execSQL("DELETE FROM POS_PROMASYON_LOKASYON");

                while (rsTPromasyonLokasyon.next())
                    sql.execSQL("INSERT INTO POS_PROMASYON_TOPLAM_LOKASYON(ID,POS_PROMASYON_TOPLAM,TR_LOKASYON) VALUES" +
                            rsTPromasyonLokasyon.getString("Deger").substring(0,rsTPromasyonLokasyon.getString("Deger").length()-1));
            }

        }
        catch (Exception e) { ErrorLog.write("DatabaseGuncelle", "promasyonGetir", e.getClass().getName(), e.getMessage()); }
        finally { Enums.resultsetKapat(rs, rsTPromasyon, rsTPromasyonLokasyon); }
    }

    private void senetListesiniAl(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // A calisilanRoot of 0 means no route filter. Any other value is passed as @Rutlar.
            rs = dbl.getResulset(Genel.calisilanRoot != 0 ? "EXEC AS_SENET_DURUM @Rutlar='" + Genel.calisilanRoot + "'" : "EXEC AS_SENET_DURUM");
            if (rs != null)
            {
                sql.execSQL("DELETE FROM FINANS_SENET_LISTESI");
                while (rs.next())
                {
                    // SAHIBI is bound as a parameter, while the other columns are concatenated
                    // directly.
                    sql.getDtb().execSQL("INSERT INTO FINANS_SENET_LISTESI(ID,FINANS,FINANS_DETAY,CARI,TUTAR,SAHIBI) VALUES("
                            + rs.getString("ID") + ","
                            + rs.getString("FINANS") + ","
                            + rs.getString("FINANS_DETAY") + ","
                            + rs.getString("CARI") + ","
                            + rs.getString("TUTAR") + ",?)",
                            new Object[]{ rs.getString("SAHIBI") });
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "senetListesiniAl", e.getClass().getName(), e.getMessage());
        }

        finally { Enums.resultsetKapat(rs); }
    }

    private void eFaturaMukellefleri(Datalayer dbl, Sqlite sql)
    {
        // Runs only when getEFatura or getEArsiv returns 1.
        if (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1)
        {
            ResultSet rs = null;
            try
            {
                // The delete and the inserts share one transaction. endTransaction in finally
                // rolls all of them back unless setTransactionSuccessful was reached, so a failure
                // keeps the previous list.
                sql.getDtb().beginTransaction();

                rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT DISTINCT C.ID FROM CARI C, EFATURA_KULLANICI_LISTESI F WHERE C.VERGI_NUMARASI=F.TAXID_PERSONELID OR C.KIMLIK_NO=F.TAXID_PERSONELID',500");

                sql.execSQL("DELETE FROM EFATURA_KULLANICI_LISTESI");
                while (rs.next())
                {
                    sql.execSQL("INSERT INTO EFATURA_KULLANICI_LISTESI(ID) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
                }

                sql.getDtb().setTransactionSuccessful();
            }
            catch (Exception exX)
            {
                ErrorLog.write("DatabaseGuncelle", "eFaturaMukellefleri", exX.getClass().getName(), exX.getMessage());
                errorCount++;
            }
            finally
            {
                sql.getDtb().endTransaction();
                Enums.resultsetKapat(rs);
            }
        }
    }

    private void eIrsaliyeMukellefleri(Datalayer dbl, Sqlite sql)
    {
        // Runs only when getEIrsaliye returns 1.
        if (Genel.firmaSabitleri.getEIrsaliye() == 1)
        {
            ResultSet rs = null;
            try
            {
                // Same transaction rule as in eFaturaMukellefleri: any failure restores the
                // previous list.
                sql.getDtb().beginTransaction();

                rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT DISTINCT C.ID FROM CARI C, EIRSALIYE_KULLANICI_LISTESI F WHERE C.VERGI_NUMARASI=F.TAXID_PERSONELID OR C.KIMLIK_NO=F.TAXID_PERSONELID',500");

                sql.execSQL("DELETE FROM EIRSALIYE_KULLANICI_LISTESI");
                while (rs.next())
                {
                    sql.execSQL("INSERT INTO EIRSALIYE_KULLANICI_LISTESI(ID) VALUES " + rs.getString("Deger").substring(0, rs.getString("Deger").length() - 1));
                }

                sql.getDtb().setTransactionSuccessful();
            }
            catch (Exception exX)
            {
                ErrorLog.write("DatabaseGuncelle", "eIrsaliyeMukellefleri", exX.getClass().getName(), exX.getMessage());
                errorCount++;
            }
            finally
            {
                sql.getDtb().endTransaction();
                Enums.resultsetKapat(rs);
            }
        }
    }

    private void sonSevkNumarasiniGetir(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            // CONVERT style 110 gives mm-dd-yyyy, so FIS_TARIHI is matched on the calendar day
            // regardless of time. Only the first returned fragment is stored.
            rs = dbl.getResulset("EXEC INSERT_SCRIPT_HAZIRLA 'SELECT BELGENO,CONVERT(VARCHAR(19),FIS_TARIHI,110) AS TARIH FROM FIS WHERE FIS_TURU=13 AND CONVERT(VARCHAR(19),FIS_TARIHI,110) = CONVERT(VARCHAR(19),GETDATE(),110) AND KARSI_LOKASYON=" + Genel.lokasyon + "',500");
            // SEVK_FIS_NO is cleared only when a row exists, so on a day with no match the
            // previous value stays.
            if (rs != null && rs.next()) {
                sql.execSQL("DELETE FROM SEVK_FIS_NO");
                sql.execSQL("INSERT INTO SEVK_FIS_NO(BELGENO,TARIH) VALUES" + rs.getString("Deger").substring(0,rs.getString("Deger").length()-1));
            }
        } catch (Exception e) { ErrorLog.write("DatabaseGuncelle", "sonSevkNumarasiniGetir", e.getClass().getName(), e.getMessage()); errorCount++; }
        finally { Enums.resultsetKapat(rs); }
    }

    private void acikHesaplar(Datalayer dbl, Sqlite sql){
        ResultSet rs = null;
        try {
            rs = dbl.getResulset("EXEC AS_ACIK_HESAPLAR_GECIKEN");
            if (rs != null) {
                sql.execSQL("DELETE FROM ACIK_HESAPLAR");

                while (rs.next()) {
                    String Deger = rs.getString("deger");
                    sql.execSQL("INSERT INTO ACIK_HESAPLAR(CARI,DOVIZ_AD,KALAN,GUN) VALUES" + Deger.substring(0, Deger.length() - 1));
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "acikHesaplar", e.getClass().getName(), e.getMessage());
        }
        finally {
            Enums.resultsetKapat(rs);
        }
    }

    private void cariEvrakBilgileri(Datalayer dbl, Sqlite sql){
        ResultSet rs = null, rs2 = null;
        try {
            rs = dbl.getResulset("EXEC AS_KARSILIKSIZ_CIKAN_EVRAKLAR");
            if (rs != null) {
                sql.execSQL("DELETE FROM KARSILIKSIZ_EVRAKLAR");

                while (rs.next()) {
                    // Rows with a blank tax number are skipped. A null VERGI_NUMARASI throws on
                    // trim and stops the loop.
                    if(rs.getString("VERGI_NUMARASI").trim().length() > 0){
                        sql.getDtb().execSQL("insert into KARSILIKSIZ_EVRAKLAR(VERGI_NUMARASI,SAHIBI) values(?,?)",
                                new Object[]{ rs.getString("VERGI_NUMARASI"), rs.getString("SAHIBI") });
                    }
                }
            }


            rs2 = dbl.getResulset("EXEC AS_VERGI_NUMARASINDAN_EVRAK_SAHIBI");
            if (rs2 != null) {
                sql.execSQL("DELETE FROM VERGI_NUMARASINDAN_EVRAK_SAHIBI");

                while (rs2.next()) {
                    sql.getDtb().execSQL("INSERT INTO VERGI_NUMARASINDAN_EVRAK_SAHIBI(VERGI_NUMARASI, SAHIBI, ADRES) VALUES(?,?,?)",
                            new Object[]{ rs2.getString("VERGI_NUMARASI"),
                                    rs2.getString("AD").replace("'", " "),
                                    rs2.getString("ADRES").replace("'", " ") });
                }
            }
        } catch (Exception e){
            ErrorLog.write("DatabaseGuncelle", "cariEvrakBilgileri", e.getClass().getName(), e.getMessage());
        }
        finally {
            Enums.resultsetKapat(rs, rs2);
        }
    }
}
