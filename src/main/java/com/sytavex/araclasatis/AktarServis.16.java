package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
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

    private class mainTask extends TimerTask {

        private String sqlMetin(String deger) {
            // Escapes a value for a single-quoted SQL literal by doubling quotes, so a'b becomes
            // a''b; null becomes an empty string.
            return deger == null ? "" : deger.replace("'", "''");
        }

        /**
         * Pushes one local location shipment slip and its lines to the central database as a type
         * 14 slip. The local slip is removed only when the central side already has it or the save
         * succeeds.
         */
        private void lokasyonOnay(Long fisId) {
            Sqlite db = new Sqlite();
            db.connect();
            Datalayer dbl;
            Cursor fis = null, satir = null;
            try {
                dbl = new Datalayer();
                ResultSet rss = null;
                try {
                    // If the central side already lists this slip as approved, it is only marked
                    // as sent and no data is posted. The return still runs both finally blocks.
                    rss = dbl.getResulset("SELECT * FROM ONAYLANAN_LOKASYON_FISLERI WHERE FIS_CIKIS=" + fisId);
                    if (rss.next()) {
                        //ok ise gonderildi olarak isaretle..
                        db.getDtb().execSQL("UPDATE LOKASYON_ELDARIA SET " + "GONDERILDI=-1 " + "WHERE ID=" + fisId);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Enums.resultsetKapat(rss);
                }
                /*LOKASYON ONAYLANAN FIS GONDER*/
                String query = "SELECT * FROM LOKASYON_ELDARIA WHERE ID=" + fisId;
                fis = db.getDtb().rawQuery(query, null);

                // The result is not checked. If there is no row, the getString calls below throw,
                // and the outer catch logs it.
                fis.moveToFirst();
                ArrayList<Map<String, String>> fisSatir = new ArrayList<>();
                Map<String, String> item = new HashMap<>();

                // Header and detail rows both go with ID 0; IS and TABLO tell save the operation
                // and the target table.
                item.put("ID", 0 + "");
                item.put("FIS_TURU", "14");
                String karsiLokasyon = fis.getString(fis.getColumnIndex("KARSI_LOKASYON"));
                item.put("LOKASYON", fis.getString(fis.getColumnIndex("LOKASYON")));
                item.put("KARSI_LOKASYON", karsiLokasyon);
                item.put("CARI", fis.getString(fis.getColumnIndex("CARI")));
                item.put("CARI_ADRES", fis.getString(fis.getColumnIndex("CARI_ADRES")));
                item.put("GONDERIM_ADRESI", "0");

                item.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));

                String belgeNo = fis.getString(fis.getColumnIndex("BELGENO"));
                item.put("BELGENO", belgeNo);

                // The send time is used for both dates, not any date stored on the local slip.
                item.put("FIS_TARIHI", Genel.gununTarihiSaatli());
                item.put("ISLEM_TARIHI", Genel.gununTarihiSaatli());

                item.put("DOVIZ_AD", fis.getString(fis.getColumnIndex("DOVIZ_AD")));
                item.put("DOVIZ_KUR", fis.getString(fis.getColumnIndex("DOVIZ_KUR")));
                item.put("SATIR_TOPLAM", fis.getString(fis.getColumnIndex("SATIR_TOPLAM")));
                item.put("SATIR_ISKONTO_TOPLAM", fis.getString(fis.getColumnIndex("SATIR_ISKONTO_TOPLAM")));

                item.put("FIS_ISKONTO_ORAN", fis.getString(fis.getColumnIndex("FIS_ISKONTO_ORAN")));
                item.put("FIS_ISKONTO_TOPLAM", fis.getString(fis.getColumnIndex("FIS_ISKONTO_TOPLAM")));
                item.put("YUVARLAMA", fis.getString(fis.getColumnIndex("YUVARLAMA")));
                item.put("KDV_TOPLAM", fis.getString(fis.getColumnIndex("KDV_TOPLAM")));
                item.put("OTV_TOPLAM", fis.getString(fis.getColumnIndex("OTV_TOPLAM")));
                item.put("TEFKIFAT_TOPLAM", fis.getString(fis.getColumnIndex("TEFKIFAT_TOPLAM")));
                item.put("GENELTOPLAM", fis.getString(fis.getColumnIndex("GENELTOPLAM")));

                item.put("DURUM", fis.getString(fis.getColumnIndex("DURUM")));
                item.put("VADE", fis.getString(fis.getColumnIndex("VADE")));
                item.put("VADE_SECENEKLERI", fis.getString(fis.getColumnIndex("VADE_SECENEKLERI")));
                item.put("ACIKLAMA", fis.getString(fis.getColumnIndex("ACIKLAMA")));
                item.put("FIS_CARIYI_ETKILERMI", fis.getString(fis.getColumnIndex("FIS_CARIYI_ETKILERMI")));
                item.put("CARI_TAKIP_SEKLI", fis.getString(fis.getColumnIndex("CARI_TAKIP_SEKLI")));
                item.put("AKTIF", "1");
                item.put("MOBIL_MI", "1");

                item.put("IS", "S");
                item.put("TABLO", "FIS");
                fisSatir.add(item);

                fis.close();
                /*LOKASYON ONAYLANAN FIS detay satir GONDER*/
                satir = db.getDtb().rawQuery("SELECT * FROM LOKASYON_ELDARIA_DETAY WHERE FIS=" + fisId, null);
                while (satir.moveToNext()) {
                    item = new HashMap<>();
                    item.put("ID", 0 + "");
                    // This token is also used in the ONAYLANAN_LOKASYON_FISLERI insert below, so
                    // keep both spellings identical.
                    item.put("FIS", "FOREGEN_KEY");
                    // Detail lines are booked to the counter location, not the slip's own
                    // LOKASYON.
                    item.put("LOKASYON", karsiLokasyon);

                    item.put("STOK", satir.getString(satir.getColumnIndex("STOK")));
                    item.put("STOK_CINSI", satir.getString(satir.getColumnIndex("STOK_CINSI")));
                    item.put("STOK_BIRIM", satir.getString(satir.getColumnIndex("STOK_BIRIM")));
                    String barkod = degerKontrol(satir, "BARKOD", "").trim();
                    item.put("BARKOD", barkod);
                    item.put("KOLI_BARKODU", satir.getString(satir.getColumnIndex("KOLI_BARKODU")));
                    item.put("DOVIZ_AD", satir.getString(satir.getColumnIndex("DOVIZ_AD")));

                    item.put("CARPAN", satir.getString(satir.getColumnIndex("CARPAN")));
                    item.put("KAB", "");
                    item.put("MIKTAR_FIS", satir.getString(satir.getColumnIndex("MIKTAR_FIS")));
                    item.put("MIKTAR_BEDELSIZ", satir.getString(satir.getColumnIndex("MIKTAR_BEDELSIZ")));
                    // Entry and exit quantities are swapped on purpose: the stored exit amount
                    // goes out as entry, and the reverse, since each line is booked to
                    // KARSI_LOKASYON.
                    item.put("MIKTAR_GIRIS", satir.getString(satir.getColumnIndex("MIKTAR_CIKIS")));
                    item.put("MIKTAR_CIKIS", satir.getString(satir.getColumnIndex("MIKTAR_GIRIS")));
                    item.put("ANLASMA_FIYAT", satir.getString(satir.getColumnIndex("ANLASMA_FIYAT")));
                    item.put("FIYAT", satir.getString(satir.getColumnIndex("FIYAT")));
                    item.put("DAHIL_FIYAT", satir.getString(satir.getColumnIndex("DAHIL_FIYAT")));

                    item.put("TUTAR", satir.getString(satir.getColumnIndex("TUTAR")));
                    item.put("DAHIL_TUTAR", satir.getString(satir.getColumnIndex("DAHIL_TUTAR")));
                    item.put("ISKONTO", satir.getString(satir.getColumnIndex("ISKONTO")));
                    item.put("ISKONTO_HESAP", satir.getString(satir.getColumnIndex("ISKONTO_HESAP")));
                    item.put("OTV_ORAN", satir.getString(satir.getColumnIndex("OTV_ORAN")));
                    item.put("OTV_TUTAR", satir.getString(satir.getColumnIndex("OTV_TUTAR")));

                    item.put("KDV_TOPTAN", satir.getString(satir.getColumnIndex("KDV_TOPTAN")));
                    item.put("TEVKIF", satir.getString(satir.getColumnIndex("TEVKIF")));
                    item.put("KUR", satir.getString(satir.getColumnIndex("KUR")));
                    item.put("PUAN", satir.getString(satir.getColumnIndex("PUAN")));
                    item.put("FIYAT_FARKI", satir.getString(satir.getColumnIndex("FIYAT_FARKI")));
                    item.put("SERINO_ZORUNLU", satir.getString(satir.getColumnIndex("SERINO_ZORUNLU")));
                    item.put("FK_PERSONEL", satir.getString(satir.getColumnIndex("FK_PERSONEL")));
                    item.put("SATIR", satir.getString(satir.getColumnIndex("SATIR")));
                    item.put("YEREL_KARSI_FIYAT", satir.getString(satir.getColumnIndex("YEREL_KARSI_FIYAT")));
                    item.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", satir.getString(satir.getColumnIndex("BELGE_TARIHINDEKI_SON_ALIS_FIYATI")));
                    item.put("HK_MIKTAR_FIS", satir.getString(satir.getColumnIndex("HK_MIKTAR_FIS")));

                    item.put("FATRALANDIRILMIS_IRSALIYEMI", satir.getString(satir.getColumnIndex("FATRALANDIRILMIS_IRSALIYEMI")));
                    item.put("URETILENMI", satir.getString(satir.getColumnIndex("URETILENMI")));
                    item.put("TOPLAM_SATIR_ISKONTOSU", satir.getString(satir.getColumnIndex("TOPLAM_SATIR_ISKONTOSU")));
                    item.put("TOPLAM_FIS_ISKONTOSU", satir.getString(satir.getColumnIndex("TOPLAM_FIS_ISKONTOSU")));
                    item.put("TOPLAM_OTV", satir.getString(satir.getColumnIndex("TOPLAM_OTV")));
                    item.put("TOPLAM_KDV_MATRAHI", satir.getString(satir.getColumnIndex("TOPLAM_KDV_MATRAHI")));
                    item.put("TOPLAM_KDV", satir.getString(satir.getColumnIndex("TOPLAM_KDV")));
                    item.put("TOPLAM_TEVKIF", satir.getString(satir.getColumnIndex("TOPLAM_TEVKIF")));
                    item.put("HESAPLANAN_FIYAT", satir.getString(satir.getColumnIndex("HESAPLANAN_FIYAT")));
                    item.put("PARTINO_ZORUNLU", "0");
                    item.put("FIS_TURU", "14");
                    item.put("FIS_TARIHI", Genel.gununTarihiSaatli());
                    item.put("FIS_DETAY_SATIR_TURU", "0");

                    item.put("IS", "S");
                    item.put("TABLO", "FIS_DETAY");
                    fisSatir.add(item);
                }

                satir.close();

                //Durum kontrol e;er nulsa ,, veya bu fiş onaylanmıs ise işlem yapma!! değilse onay ver.
                String isOk = dbl.getString("SELECT ID FROM FIS WHERE FIS_TURU=14 AND BELGENO='" + sqlMetin(belgeNo) + "'");
                if (isOk == null) {
                    ErrorLog.write("AktarServis", "lokasyonOnay", "dbl.getString", "belgeNoKontrol merkezden kontrol edilemedi");
                    return;
                }
                if (!isOk.trim().isEmpty()) {
                    db.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + fisId);
                } else {
                    // This is queued in a static list on Datalayer before save is called.
                    Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(" + fisId + ",FOREGEN_KEY)");
                    // On "E" the local slip is kept so a later run can retry it.
                    if (dbl.save(fisSatir).equals("E")) {
                        return;
                    }
                    db.execSQL("DELETE FROM LOKASYON_ELDARIA WHERE ID=" + fisId);
                }
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "lokasyonOnay", ex.getClass().getName(), ex.getMessage());
            } finally {
                // Both cursors are closed here even after an early return or an exception, and the
                // local connection is always released.
                Enums.closeCursor(fis, satir);
                db.disconnect();
            }
        }

    }

}
