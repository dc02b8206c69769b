package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

@SuppressWarnings("Duplicates")
public class AktarServis extends Service {

    private class mainTask extends TimerTask
    {
        private boolean finansKontrol(Datalayer dt, Sqlite db, long idf, String tarih, String belgeNo, String lokasyon, String fisKayit) throws Exception
        {
            // tek tirnaklar SQL icin kacirilir
            String belgeNoSql = belgeNo == null ? null : belgeNo.replace("'", "''");
            String tarihSql = tarih == null ? null : tarih.replace("'", "''");
            String erp = dt.getString("SELECT FN.ID FROM FINANS AS FN LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = FN.ID WHERE FN.BELGENO='"+belgeNoSql+"' AND CAST(FN.TARIH AS DATETIME) = CAST('"+tarihSql+"' AS DATETIME)  AND FN.LOKASYON="+sayiSql(lokasyon)+" AND FN.KASA_AD="+sayiSql(fisKayit)+" AND COALESCE(SD.KOD_PC,0)="+Genel.pcId+"");
            if (erp == null)
            {
                throw new Exception("(AktarServis-finansKontrol) Finans merkezden kontrol edilemedi");
            }
            else
            {
                if(erp.trim().length()>0)
                {
                    db.execSQL("UPDATE FINANS SET GONDERILDI=1, ERP12_FINANS="+erp+" WHERE ID="+idf);
                    return true;
                }
                else
                    return false;
            }
        }
        private String sayiSql(String deger)
        {
            if (deger == null)
                return "null";
            return new BigDecimal(deger.trim()).toPlainString();
        }
        private boolean finansKontrolLocal(Sqlite db,long idf)
        {
            return SqliteData.isFind(db, "SELECT ID FROM FINANS WHERE GONDERILDI=1 AND ID="+idf);
        }
        private String degerKontrol(Cursor c, String kolon, String deger)
        {
            String result = deger;
            try
            {
                int columnIndex = c.getColumnIndex(kolon);
                String tmp = c.getString(columnIndex);
                if (tmp != null)
                    result = tmp;
            }
            catch (Exception e)
            {
            }
            return result;
        }
        private String degerKontrolWithDecimal(Cursor c, String kolon, BigDecimal deger)
        {
            String result = "";
            try
            {
                BigDecimal bigDecimal = new BigDecimal(c.getDouble(c.getColumnIndex(kolon)));
                result = bigDecimal.toPlainString();
                if (result == null)
                    result = deger.toPlainString();
            }
            catch (Exception e)
            {
                result = deger.toPlainString();
            }
            return result;
        }

        private void finansKismiSenetOdemeAktar(long finansId)
        {
            Sqlite db = new Sqlite();
            db.connect();

            int finans_islem_turu = 0;
            long karta_borclu = 0;
            long karta_alacakli = 0;
            Cursor cr = null;
            Cursor cr2 = null;
            try
            {
                Map<Integer, String> ids = SqliteData.getRow(db, "SELECT FINANS_ISLEM_TURU, KART_BORCLU, KART_ALACAKLI FROM FINANS_DETAY WHERE FINANS="+finansId);
                finans_islem_turu = Integer.parseInt(ids.get(0));
                karta_borclu = Long.parseLong(ids.get(1));
                karta_alacakli = Long.parseLong(ids.get(2));

                if (finans_islem_turu != 0)
                {
                    Datalayer dt = new Datalayer();
                    if (dt.isConnection())
                    {
                        ArrayList<Map<String, String>> ds = new ArrayList<>();
                        //region FINANS BILGILERINI HAZIRLA
                        cr = db.getDtb().rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS FROM FINANS WHERE ID="+finansId, null);
                        cr.moveToFirst();
                        Map<String, String> m = new HashMap<>();
                        String finTarih = cr.getString(4);
                        m.put("ID", "0");
                        m.put("PROJE", ProjeId());
                        m.put("LOKASYON", cr.getString(1));
                        m.put("KASA_AD", cr.getString(2));
                        m.put("BELGENO", cr.getString(3));
                        m.put("TARIH", finTarih);
                        m.put("MOBIL_MI", "1");
                        m.put("IS", "S");
                        m.put("TABLO", "FINANS");
                        ds.add(m);
                        cr.close();
                        //endregion

                        //region FINANS DETAY BILGILERINI HAZIRLA
                        cr2 = db.getDtb().rawQuery("SELECT " +
                                "FINANS, " +
                                "FINANS_ISLEM_TURU, " +
                                "DOVIZ_AD, " +
                                "KUR, " +
                                "KART_BORCLU, " +
                                "KART_ALACAKLI, " +
                                "TUTAR, " +
                                "SECIM, " +
                                "TAHSILID, " +
                                "FIS, " +
                                "VADE_TARIHI, " +
                                "FK_PERSONEL, " +
                                "TAKSIT_SAYISI, " +
                                "ACIKLAMA " +
                                "FROM FINANS_DETAY WHERE FINANS="+finansId, null);

                        cr2.moveToFirst();
                        String acklm = cr2.getString(cr2.getColumnIndex("ACIKLAMA"));
                        BigDecimal fisTutar = new BigDecimal(cr2.getString(6));
                        Map<String, String> md = new HashMap<>();
                        md.put("ID", "0");
                        md.put("FINANS", "FOREGEN_KEY");
                        md.put("FINANS_ISLEM_TURU", cr2.getString(1));
                        md.put("DOVIZ_AD", cr2.getString(2));
                        md.put("KUR", cr2.getString(3));
                        md.put("KART_BORCLU", String.valueOf(karta_borclu));
                        md.put("KART_ALACAKLI", String.valueOf(karta_alacakli));
                        md.put("TUTAR", fisTutar.toString());
                        md.put("SECIM", "0");
                        md.put("TAHSILID", cr2.getString(8));
                        md.put("VADE_TARIHI", cr2.getString(10));
                        md.put("FK_PERSONEL", cr2.getString(11));
                        md.put("TAKSIT_SAYISI", cr2.getString(12));
                        md.put("ISLEM_TARIHI", finTarih);
                        md.put("ACIKLAMA", acklm);
                        md.put("IS", "S");
                        md.put("TABLO", "FINANS_DETAY");
                        md.put("YENIDEN_TAKSIT", "0");
                        ds.add(md);

                        String fis = cr2.getString(cr2.getColumnIndex("FIS"));
                        Map<String, String> mk = new HashMap<>();
                        mk.put("ID", "0");
                        mk.put("FINANS_DETAY", "FOREGEN_KEY2");
                        mk.put("FINANS_SENET", fis);
                        mk.put("TABLO", "SENET_PARCALI_TAHSILATLAR");
                        mk.put("IS", "S");
                        ds.add(mk);
                        //endregion
                        cr2.close();
                        // tek tirnaklar SQL icin kacirilir
                        String acklmSql = acklm == null ? null : acklm.replace("'", "''");
                        String fisSql = sayiSql(fis);
                        Datalayer.ekSorgular.add("UPDATE FINANS_DETAY SET ACIKLAMA='"+acklmSql+"',TUTAR=TUTAR - "+fisTutar+" WHERE KART_BORCLU="+fisSql);
                        Datalayer.ekSorgular.add("UPDATE FINANS_SENET SET ACIKLAMA='"+acklmSql+"',TUTAR=TUTAR - "+fisTutar+" WHERE ID="+fisSql);

                        String p = dt.save(ds);
                        if (!p.equals("E"))
                        {
                            db.execSQL("UPDATE FINANS SET ERP12_FINANS="+p+", ERP12_FINANS_DETAY='"+dt.foregenKey2+"', GONDERILDI=1 WHERE ID="+finansId);
                            db.execSQL("DELETE FROM FINANS_SENET_LISTESI WHERE ID="+fisSql);

                            finansIslemKapat(dt,"",SqliteData.getString(db,"SELECT ID FROM CARI WHERE ID="+karta_alacakli+" OR ID="+karta_borclu));
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLog.write("AktarServis","finansKismiSenetOdemeAktar",ex.getClass().getName(),ex.getMessage());
            }
            finally {
                Enums.closeCursor(cr,cr2);
                db.disconnect();
            }
        }

//region SAYIM AKTARIM
        private void sayimAktar(long idf) {
            Sqlite db = new Sqlite();
            db.connect();

            Cursor cr = null;
            Cursor cr2 = null;
            Cursor cr3 = null;
            try {
                Datalayer.ekSorgular.clear();
                ArrayList<Map<String, String>> ds = new ArrayList<>();

                //region SAYIM BILGILERINI HAZIRLA
                cr = db.getDtb().rawQuery("SELECT LOKASYON, TARIH, ACIKLAMA FROM SAYIM WHERE ID=" + idf, null);
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    Map<String, String> m = new HashMap<>();
                    m.put("ID", "0");
                    m.put("LOKASYON", cr.getString(cr.getColumnIndex("LOKASYON")));
                    m.put("TARIH", cr.getString(cr.getColumnIndex("TARIH")));
                    m.put("ACIKLAMA", cr.getString(cr.getColumnIndex("ACIKLAMA")));
                    m.put("TABLO", "SAYIM");
                    m.put("FIS", "0");
                    m.put("IS", "S");
                    ds.add(m);
                    cr.close();

                    //region SAYIM DETAY BILGILERINI HAZIRLA
                    cr2 = db.getDtb().rawQuery("SELECT " +
                            "STOK, " +
                            "BARKOD, " +
                            "STOK_BIRIM, " +
                            "MIKTAR, " +
                            "KOLI_BARKODU, " +
                            "CARPAN, " +
                            "PARTINO_ZORUNLU, " +
                            "PARTINO, " +
                            "SERINO_ZORUNLU, " +
                            "SERINO, " +
                            "KOD, " +
                            "BIRLESTIRILEN_MIKTAR " +
                            "FROM SAYIM_DETAY WHERE SAYIM=" + idf, null);

                    int son_gonderilen_satir = -1;
                    int max_row_count = 300;
                    String erp_kayit_id = "FOREGEN_KEY";

                    // buyuk sayimlar parca parca gonderilir; kalinan yer SON_GONDERILEN tablosundan okunur
                    if (cr2.getCount() > max_row_count) {
                        cr3 = db.getDtb().rawQuery("SELECT ERP_KAYIT_ID, SON_GONDERILEN FROM SON_GONDERILEN WHERE id=" + idf, null);
                        if (cr3.getCount() > 0) {
                            cr3.moveToFirst();
                            erp_kayit_id = cr3.getString(cr3.getColumnIndex("ERP_KAYIT_ID"));
                            son_gonderilen_satir = cr3.getInt(cr3.getColumnIndex("SON_GONDERILEN"));
                            ds.clear();
                        }
                        cr3.close();
                    }

                    boolean hasMoreData = false;
                    int cnt = 0;
                    int rowNo = -1;
                    while (cr2.moveToNext()) {
                        rowNo = cr2.getPosition();
                        if(rowNo <= son_gonderilen_satir)
                            continue;
                        Map<String, String> md = new HashMap<String, String>();
                        md.put("ID", "0");
                        md.put("SAYIM", erp_kayit_id);
                        md.put("STOK", cr2.getString(cr2.getColumnIndex("STOK")));
                        md.put("BARKOD", degerKontrol(cr2, "BARKOD", "").trim().replace(";",""));
                        md.put("STOK_BIRIM", cr2.getString(cr2.getColumnIndex("STOK_BIRIM")));
                        md.put("MIKTAR", cr2.getString(cr2.getColumnIndex("MIKTAR")));
                        md.put("KOLI_BARKODU", cr2.getString(cr2.getColumnIndex("KOLI_BARKODU")));
                        md.put("CARPAN", cr2.getString(cr2.getColumnIndex("CARPAN")));
                        md.put("PARTINO_ZORUNLU", cr2.getString(cr2.getColumnIndex("PARTINO_ZORUNLU")));
                        md.put("PARTINO", cr2.getString(cr2.getColumnIndex("PARTINO")));
                        md.put("SERINO_ZORUNLU", cr2.getString(cr2.getColumnIndex("SERINO_ZORUNLU")));
                        md.put("SERI_NO", cr2.getString(cr2.getColumnIndex("SERINO")));
                        md.put("KOD", cr2.getString(cr2.getColumnIndex("KOD")));
                        md.put("KAB", cr2.getString(cr2.getColumnIndex("BIRLESTIRILEN_MIKTAR")));
                        md.put("TABLO", "SAYIM_DETAY");
                        md.put("IS", "S");
                        ds.add(md);
                        cnt++;
                        if (cnt >= max_row_count) {
                            son_gonderilen_satir = rowNo;
                            if (cr2.getCount() != rowNo + 1)
                                hasMoreData = true;
                            break;
                        }
                    }
                    cr2.close();
                    if (ds.size() > 1) {
                        String p = new Datalayer().save(ds);
                        if (!p.equals("E")) {
                            if (hasMoreData) {
                                if (erp_kayit_id.equals("FOREGEN_KEY"))
                                    erp_kayit_id = p;
                                db.execSQL("DELETE FROM SON_GONDERILEN WHERE ID=" + idf);
                                db.execSQL("INSERT INTO SON_GONDERILEN(ID,ERP_KAYIT_ID,SON_GONDERILEN) VALUES(" + idf + "," + erp_kayit_id + "," + son_gonderilen_satir + ")");
                            } else {
                                db.execSQL("UPDATE SAYIM SET YAZILDI=1 WHERE ID=" + idf);
                                db.execSQL("DELETE FROM SON_GONDERILEN WHERE ID=" + idf);
                            }
                            Genel.Foregen_Key = null;
                            Genel.tarih = null;
                        }
                    }
                    if (ds.size() > 0)
                        ds.clear();
                    //endregion
                }
                //endregion
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "sayimAktar", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cr, cr2, cr3);
                db.disconnect();
            }
        }
//endregion
    }

}
