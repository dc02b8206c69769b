package com.sytavex.araclasatis;

import Utils.Enums;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    /**
     * A TimerTask that holds the routines moving local SQLite records to the server through
     * Datalayer.
     */
    private class mainTask extends TimerTask {


        /**
         * This builds two receipt headers and two detail lines per approved row for shipment id.
         * It sends them in one save and then flags the local shipment row as sent. If no
         * LOKASYON_ELDARIA row matches id, it does nothing.
         */
        private void galroDex(Long id){
            // checked exceptions are passed on unchecked
            try {
                Sqlite sqlite;
                sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = null;
                Cursor mainCursor = null;
                try{
                    cursor = sqlite.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA WHERE ID=" + id, null);
                    // Only the first matching shipment row is read. The column indexes below
                    // depend on the column order of LOKASYON_ELDARIA.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        ArrayList<Map<String, String>> telMessages = new ArrayList<>();
                        ArrayList<String> gelenIdler = new ArrayList<>();
                        Map<String, String> fis = new HashMap<String, String>();
                        fis.put("ID", "0");
                        fis.put("FIS_TURU", "13");
                        String lokasyon = cursor.getString(2);
                        fis.put("LOKASYON", lokasyon);
                        // LOKASYON and KARSI_LOKASYON both hold column 2, so the paired receipts
                        // name the same location on both sides.
                        fis.put("KARSI_LOKASYON", lokasyon);
                        fis.put("CARI", cursor.getString(4));
                        fis.put("CARI_ADRES", cursor.getString(5));
                        fis.put("GONDERIM_ADRESI", cursor.getString(6));
                        fis.put("PROJE", cursor.getString(7));
                        fis.put("BELGENO", cursor.getString(8));
                        fis.put("FIS_TARIHI", cursor.getString(9));
                        fis.put("DOVIZ_AD", cursor.getString(11));
                        fis.put("DOVIZ_KUR", cursor.getString(12));
                        fis.put("CARI_PERSONEL", cursor.getString(13));
                        fis.put("SATIR_TOPLAM", cursor.getString(14));
                        fis.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        // Every "+" in the discount rate is replaced with "&" before sending. If
                        // column 16 is null, this throws, the exception is logged below, and the
                        // shipment is not marked as sent.
                        fis.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        fis.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        fis.put("YUVARLAMA", cursor.getString(18));
                        fis.put("KDV_TOPLAM", cursor.getString(19));
                        fis.put("OTV_TOPLAM", cursor.getString(20));
                        fis.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        fis.put("GENELTOPLAM", cursor.getString(22));
                        fis.put("MOBIL_MI", "1");
                        fis.put("IS", "S");
                        fis.put("TABLO", "FIS");
                        telMessages.add(fis);

                        // The second header copies the first field for field, except that FIS_TURU
                        // is 14 instead of 13. One shipment therefore yields a pair of receipts,
                        // 13 and 14.
                        Map<String, String> fis2 = new HashMap<String, String>();
                        fis2.put("ID", "0");
                        fis2.put("FIS_TURU", "14");
                        fis2.put("LOKASYON", cursor.getString(2));
                        fis2.put("KARSI_LOKASYON", cursor.getString(2));
                        fis2.put("CARI", cursor.getString(4));
                        fis2.put("CARI_ADRES", cursor.getString(5));
                        fis2.put("GONDERIM_ADRESI", cursor.getString(6));
                        fis2.put("PROJE", cursor.getString(7));
                        fis2.put("BELGENO", cursor.getString(8));
                        fis2.put("FIS_TARIHI", cursor.getString(9));
                        fis2.put("DOVIZ_AD", cursor.getString(11));
                        fis2.put("DOVIZ_KUR", cursor.getString(12));
                        fis2.put("CARI_PERSONEL", cursor.getString(13));
                        fis2.put("SATIR_TOPLAM", cursor.getString(14));
                        fis2.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        fis2.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        fis2.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        fis2.put("YUVARLAMA", cursor.getString(18));
                        fis2.put("KDV_TOPLAM", cursor.getString(19));
                        fis2.put("OTV_TOPLAM", cursor.getString(20));
                        fis2.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        fis2.put("GENELTOPLAM", cursor.getString(22));
                        fis2.put("MOBIL_MI", "1");
                        fis2.put("IS", "S");
                        fis2.put("TABLO", "FIS");
                        telMessages.add(fis2);
                        cursor.close();
                        // Only approved detail rows are sent. If there are none, only the two
                        // headers are saved, and no linking queries are queued.
                        mainCursor = sqlite.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA_DETAY_ONAYLANAN WHERE FIS=" + id, null);
                        while (mainCursor.moveToNext()) {
                            Map<String, String> fisDetay = new HashMap<String, String>();
                            fisDetay.put("ID", "0");
                            fisDetay.put("FIS", "FOREGEN_KEY");
                            gelenIdler.add(mainCursor.getString(2));
                            fisDetay.put("LOKASYON", mainCursor.getString(3));
                            fisDetay.put("STOK", mainCursor.getString(4));
                            fisDetay.put("STOK_CINSI", mainCursor.getString(5));
                            fisDetay.put("STOK_BIRIM", mainCursor.getString(6));
                            fisDetay.put("BARKOD", degerKontrol(mainCursor, "BARKOD", "").trim());
                            fisDetay.put("DOVIZ_AD", mainCursor.getString(8));
                            fisDetay.put("CARPAN", mainCursor.getString(9));
                            fisDetay.put("MIKTAR_FIS", mainCursor.getString(10));
                            fisDetay.put("MIKTAR_BEDELSIZ", mainCursor.getString(11));
                            fisDetay.put("MIKTAR_GIRIS", mainCursor.getString(12));
                            fisDetay.put("MIKTAR_CIKIS", mainCursor.getString(13));
                            fisDetay.put("ANLASMA_FIYAT", mainCursor.getString(14));
                            fisDetay.put("FIYAT", mainCursor.getString(15));
                            fisDetay.put("DAHIL_FIYAT", mainCursor.getString(16));
                            fisDetay.put("TUTAR", mainCursor.getString(17));
                            fisDetay.put("DAHIL_TUTAR", mainCursor.getString(18));
                            fisDetay.put("ISKONTO", mainCursor.getString(19));
                            fisDetay.put("ISKONTO_HESAP", mainCursor.getString(20));
                            fisDetay.put("OTV_ORAN", mainCursor.getString(21));
                            fisDetay.put("OTV_TUTAR", mainCursor.getString(22));
                            fisDetay.put("KDV_TOPTAN", mainCursor.getString(23));
                            fisDetay.put("TEVKIF", mainCursor.getString(24));
                            fisDetay.put("KUR", mainCursor.getString(25));
                            fisDetay.put("PUAN", mainCursor.getString(26));
                            fisDetay.put("FIYAT_FARKI", mainCursor.getString(27));
                            fisDetay.put("SERINO_ZORUNLU", mainCursor.getString(28));
                            fisDetay.put("FK_PERSONEL", mainCursor.getString(29));
                            fisDetay.put("SATIR", mainCursor.getString(30));
                            fisDetay.put("YEREL_KARSI_FIYAT", mainCursor.getString(31));
                            fisDetay.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", mainCursor.getString(32));
                            fisDetay.put("FATRALANDIRILMIS_IRSALIYEMI", mainCursor.getString(34));
                            fisDetay.put("URETILENMI", mainCursor.getString(35));
                            fisDetay.put("KOLI_BARKODU", mainCursor.getString(38));
                            fisDetay.put("TOPLAM_SATIR_ISKONTOSU", mainCursor.getString(39));
                            fisDetay.put("TOPLAM_FIS_ISKONTOSU", mainCursor.getString(40));
                            fisDetay.put("TOPLAM_OTV", mainCursor.getString(41));
                            fisDetay.put("TOPLAM_KDV_MATRAHI", mainCursor.getString(42));
                            fisDetay.put("TOPLAM_KDV", mainCursor.getString(43));
                            fisDetay.put("TOPLAM_TEVKIF", mainCursor.getString(44));
                            fisDetay.put("HESAPLANAN_FIYAT", mainCursor.getString(45));
                            fisDetay.put("KOD", mainCursor.getString(46));
                            fisDetay.put("PARTINO_ZORUNLU", "0");
                            fisDetay.put("FIS_DETAY_SATIR_TURU", "0");
                            fisDetay.put("IS", "S");
                            fisDetay.put("TABLO", "FIS_DETAY");
                            telMessages.add(fisDetay);

                            Map<String, String> fisDetay2 = new HashMap<String, String>();
                            fisDetay2.put("ID", "0");
                            // FOREGEN_KEY2 links this detail to the second header (FIS_TURU 14).
                            // FOREGEN_KEY links the first detail to the first header. The same two
                            // tokens appear literally in the INSERT queued below, so all of them
                            // must be changed together.
                            fisDetay2.put("FIS", "FOREGEN_KEY2");
                            gelenIdler.add(mainCursor.getString(2));
                            // The second detail takes its location from the header's column 2, not
                            // from the detail row's column 3 as the first detail does.
                            fisDetay2.put("LOKASYON", lokasyon);
                            fisDetay2.put("STOK", mainCursor.getString(4));
                            fisDetay2.put("STOK_CINSI", mainCursor.getString(5));
                            fisDetay2.put("STOK_BIRIM", mainCursor.getString(6));
                            fisDetay2.put("BARKOD", degerKontrol(mainCursor, "BARKOD", "").trim());
                            fisDetay2.put("DOVIZ_AD", mainCursor.getString(8));
                            fisDetay2.put("CARPAN", mainCursor.getString(9));
                            fisDetay2.put("MIKTAR_FIS", mainCursor.getString(10));
                            fisDetay2.put("MIKTAR_BEDELSIZ", mainCursor.getString(11));
                            // The second detail swaps the columns: MIKTAR_GIRIS takes column 13
                            // and MIKTAR_CIKIS takes column 12, the reverse of the first detail.
                            // Thus the quantity that leaves on one side enters on the other.
                            fisDetay2.put("MIKTAR_GIRIS", mainCursor.getString(13));
                            fisDetay2.put("MIKTAR_CIKIS", mainCursor.getString(12));
                            fisDetay2.put("ANLASMA_FIYAT", mainCursor.getString(14));
                            fisDetay2.put("FIYAT", mainCursor.getString(15));
                            fisDetay2.put("DAHIL_FIYAT", mainCursor.getString(16));
                            fisDetay2.put("TUTAR", mainCursor.getString(17));
                            fisDetay2.put("DAHIL_TUTAR", mainCursor.getString(18));
                            fisDetay2.put("ISKONTO", mainCursor.getString(19));
                            fisDetay2.put("ISKONTO_HESAP", mainCursor.getString(20));
                            fisDetay2.put("OTV_ORAN", mainCursor.getString(21));
                            fisDetay2.put("OTV_TUTAR", mainCursor.getString(22));
                            fisDetay2.put("KDV_TOPTAN", mainCursor.getString(23));
                            fisDetay2.put("TEVKIF", mainCursor.getString(24));
                            fisDetay2.put("KUR", mainCursor.getString(25));
                            fisDetay2.put("PUAN", mainCursor.getString(26));
                            fisDetay2.put("FIYAT_FARKI", mainCursor.getString(27));
                            fisDetay2.put("SERINO_ZORUNLU", mainCursor.getString(28));
                            fisDetay2.put("FK_PERSONEL", mainCursor.getString(29));
                            fisDetay2.put("SATIR", mainCursor.getString(30));
                            fisDetay2.put("YEREL_KARSI_FIYAT", mainCursor.getString(31));
                            fisDetay2.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", mainCursor.getString(32));
                            fisDetay2.put("FATRALANDIRILMIS_IRSALIYEMI", mainCursor.getString(34));
                            fisDetay2.put("URETILENMI", mainCursor.getString(35));
                            fisDetay2.put("KOLI_BARKODU", mainCursor.getString(38));
                            fisDetay2.put("TOPLAM_SATIR_ISKONTOSU", mainCursor.getString(39));
                            fisDetay2.put("TOPLAM_FIS_ISKONTOSU", mainCursor.getString(40));
                            fisDetay2.put("TOPLAM_OTV", mainCursor.getString(41));
                            fisDetay2.put("TOPLAM_KDV_MATRAHI", mainCursor.getString(42));
                            fisDetay2.put("TOPLAM_KDV", mainCursor.getString(43));
                            fisDetay2.put("TOPLAM_TEVKIF", mainCursor.getString(44));
                            fisDetay2.put("HESAPLANAN_FIYAT", mainCursor.getString(45));
                            fisDetay2.put("KOD", mainCursor.getString(46));
                            fisDetay2.put("PARTINO_ZORUNLU", "0");
                            fisDetay2.put("FIS_DETAY_SATIR_TURU", "0");
                            fisDetay2.put("IS", "S");
                            fisDetay2.put("TABLO", "FIS_DETAY");
                            telMessages.add(fisDetay2);
                        }
                        mainCursor.close();
                        //İlişkilendir
                        for (int i = 0; i < gelenIdler.size(); i++) {
                            // These queries are appended to the shared static list before save is
                            // called, so they go into the same call as telMessages.
                            Datalayer.ekSorgular.add("UPDATE FIS SET ELDARIA_YAPILSIN=0 WHERE ID=" + id);
                            Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(FOREGEN_KEY,FOREGEN_KEY2)");
                        }
                        Datalayer db = new Datalayer();
                        String sonuc = db.save(telMessages);
                        // Any result other than "E" counts as success and marks the local shipment
                        // as sent. When the result is "E", GONDERILDI is left unchanged.
                        if (!sonuc.equals("E")) {
                            sqlite.execSQL("update LOKASYON_ELDARIA SET GONDERILDI=1 WHERE ID=" + id);
                        }
                    }
                }catch(Exception exc){
                    ErrorLog.write("AktarServis", "galroDex", exc.getClass().getName(), exc.getMessage());
                }finally {
                    Enums.closeCursor(cursor, mainCursor);
                    sqlite.disconnect();
                }
            } catch (Throwable undeclared) {
                throw rethrow$(undeclared);
            }
        }

        /**
         * This copies the server keys of the detail line that has this SATIR into the local
         * belge-detay row, then sends that row. If the server has no such detail line yet, nothing
         * changes locally and nothing is sent.
         */
        private void fisDetayBelgeDetayAktar(long oldSatir){
            // checked exceptions are passed on unchecked
            try {
                Sqlite sqlite = new Sqlite();
                sqlite.connect();
                Cursor cursor = null;
                ResultSet resultSet = null;

                try{
                    Datalayer db = new Datalayer();
                    resultSet = db.getResulset("SELECT ID,FIS FROM FIS_DETAY WHERE SATIR=" + oldSatir);
                    // Only the first server row with this SATIR is used. The UPDATE, however,
                    // applies to every local row with that SATIR.
                    if(resultSet.next()){
                        // The local update must run before the SELECT below. That way, columns 1
                        // and 2 read there already hold the server's FIS and FIS_DETAY IDs rather
                        // than the local ones.
                        sqlite.execSQL("UPDATE FIS_DETAY_BELGE_DETAY SET FIS=" + resultSet.getString("FIS") + ",FIS_DETAY=" + resultSet.getString("ID") + " WHERE SATIR=" + oldSatir);
                        cursor = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY_BELGE_DETAY WHERE SATIR=" + oldSatir,null);
                        // Only the first local row is sent, as a single-element list.
                        if(cursor.getCount() > 0){
                            cursor.moveToFirst();
                            ArrayList<Map<String,String>> fisBelgeDetayList = new ArrayList<>();
                            Map<String,String> fisBelgeDetayMap = new HashMap<>();
                            fisBelgeDetayMap.put("ID","0");
                            fisBelgeDetayMap.put("FIS",cursor.getString(1));
                            fisBelgeDetayMap.put("FIS_DETAY",cursor.getString(2));
                            fisBelgeDetayMap.put("BELGEID",cursor.getString(3));
                            fisBelgeDetayMap.put("BELGE_DETAY",cursor.getString(4));
                            fisBelgeDetayMap.put("MIKTAR_FIS",cursor.getString(5));
                            fisBelgeDetayMap.put("MIKTAR_BEDELSIZ",cursor.getString(6));
                            fisBelgeDetayMap.put("KAB",cursor.getString(7));
                            fisBelgeDetayMap.put("SATIR",cursor.getString(8));
                            fisBelgeDetayMap.put("MIKTAR_FIS_KONTROL",cursor.getString(9));
                            fisBelgeDetayMap.put("MIKTAR_BEDELSIZ_KONTROL",cursor.getString(10));
                            fisBelgeDetayMap.put("KAB_KONTROL",cursor.getString(11));
                            fisBelgeDetayMap.put("IS", "S");
                            fisBelgeDetayMap.put("TABLO", "FIS_DETAY_BELGE_DETAY");
                            fisBelgeDetayList.add(fisBelgeDetayMap);
                            String sonuc = db.save(fisBelgeDetayList);
                            // As in galroDex, any result other than "E" marks the row as
                            // sent. The flag is set on every local row with this SATIR.
                            if (!sonuc.equals("E")) {
                                sqlite.execSQL("UPDATE FIS_DETAY_BELGE_DETAY SET GONDERILDI=1 WHERE SATIR=" + oldSatir);
                            }
                        }
                        // This is reached only when the server row was found. Otherwise cursor is
                        // still null, and only the finally block handles it.
                        cursor.close();
                    }
                }catch(Exception e){
                    ErrorLog.write("AktarServis","fisDetayBelgeDetayAktar",e.getClass().getName(),e.getMessage());
                }finally {
                    Enums.resultsetKapat(resultSet);
                    Enums.closeCursor(cursor);
                    sqlite.disconnect();
                }
            } catch (Throwable undeclared) {
                throw rethrow$(undeclared);
            }
        }
    }
}
