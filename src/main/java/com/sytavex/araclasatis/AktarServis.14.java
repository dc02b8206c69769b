package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    /**
     * A TimerTask, so the methods run on the Timer's background thread when scheduled. Each one
     * opens its own Sqlite connection and closes it in finally.
     */
    private class mainTask extends TimerTask {

        /**
         * Builds a shipment slip from a request slip held locally. The header and its detail rows
         * go into one list sent through KaydetTalep, and the local rows are flagged only after the
         * send succeeds.
         */
        private void talepdenSevkFisiOlustur(Long fisId)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;
            Cursor rs2 = null;
            Cursor rs3 = null;

            try
            {
                rs = dtb.getDtb().rawQuery("SELECT * FROM FIS WHERE ID=" + fisId, null);
                if (rs.getCount() > 0)
                {
                    rs.moveToFirst();
                    Datalayer dtL = new Datalayer();
                    String fisTarihi = rs.getString(9);
                    String belgeNo = rs.getString(8);
                    String lokasyon = rs.getString(2);
                    String karsiLokasyon = rs.getString(3);

                    // A slip whose movement already exists on the location side is skipped
                    // entirely, with no sequences taken.
                    if ( !fisKontrolLokasyonSevk(dtL,dtb,fisId,fisTarihi,belgeNo,lokasyon,karsiLokasyon) ) // Hareketi önceden oluşmuş mu?
                    {
                        ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                        Map<String, String> mapFis = new HashMap<String, String>();
                        // The slip is sent under a new sequence ID, and every detail row points to
                        // that ID rather than to the local fisId.
                        String fisSeq = dtL.getSequences("FIS");
                        mapFis.put("ID", fisSeq);
                        String fisTuru = rs.getString(1);
                        mapFis.put("FIS_TURU", fisTuru);
                        mapFis.put("LOKASYON", lokasyon);
                        mapFis.put("KARSI_LOKASYON", karsiLokasyon);
                        mapFis.put("CARI", rs.getString(4));
                        mapFis.put("CARI_ADRES", rs.getString(5));
                        mapFis.put("GONDERIM_ADRESI", rs.getString(6)); // ADRES_ID
                        mapFis.put("PROJE", ProjeId()); // PROJE ID
                        mapFis.put("BELGENO", belgeNo);
                        mapFis.put("FIS_TARIHI", fisTarihi);
                        mapFis.put("DOVIZ_AD", rs.getString(11)); // DÖVİZ_ADI
                        mapFis.put("DOVIZ_KUR", rs.getString(12)); // DÖVİZ_KUR
                        mapFis.put("CARI_PERSONEL", rs.getString(13)); // CARI_PERSONEL
                        mapFis.put("SATIR_TOPLAM", rs.getString(14));
                        mapFis.put("SATIR_ISKONTO_TOPLAM", rs.getString(15));
                        // A null in column 16 throws here. The catch below then leaves the slip
                        // unflagged.
                        mapFis.put("FIS_ISKONTO_ORAN", rs.getString(16).replace("+","&"));
                        mapFis.put("FIS_ISKONTO_TOPLAM", rs.getString(17));
                        mapFis.put("YUVARLAMA", rs.getString(18));
                        mapFis.put("KDV_TOPLAM", rs.getString(19));
                        mapFis.put("OTV_TOPLAM", rs.getString(20));
                        mapFis.put("TEFKIFAT_TOPLAM", rs.getString(21));
                        mapFis.put("GENELTOPLAM", rs.getString(22));
                        mapFis.put("DURUM", rs.getString(27)); // DURUM
                        mapFis.put("VADE", rs.getString(28));
                        mapFis.put("VADE_SECENEKLERI", rs.getString(29));
                        mapFis.put("ACIKLAMA", rs.getString(30));
                        mapFis.put("FIS_CARIYI_ETKILERMI", rs.getString(31));
                        mapFis.put("CARI_DOVIZ_AD", rs.getString(32));
                        mapFis.put("CARI_DOVIZ_KUR", rs.getString(33));
                        mapFis.put("CARI_TAKIP_SEKLI", rs.getString(34));
                        mapFis.put("MOBIL_MI", "1");
                        mapFis.put("IS", "S");
                        mapFis.put("TABLO", "FIS");

                        aktarimJson.add(mapFis);

                        // The header cursor is closed before the detail query because its values
                        // have already been copied into the map.
                        rs.close();
                        // ekSorgular is static and shared, so it is emptied here. Otherwise
                        // FIS_DETAY_BELGE_DETAY inserts left from an earlier slip would go out
                        // with this one.
                        Datalayer.ekSorgular.clear();

                        rs2 = dtb.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                        while (rs2.moveToNext())
                        {
                            Map<String, String> mapFisDetay = new HashMap<String, String>();
                            String satirNo = dtL.getSatirNoNCount(rs2.getCount());
                            String detaySeq = dtL.getSequences("FIS_DETAY");

                            BigDecimal miktar_fis = BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("MIKTAR_FIS")));
                            BigDecimal carpan = BigDecimal.valueOf(rs2.getDouble(rs2.getColumnIndex("CARPAN")));

                            String belgeId = rs2.getString(rs2.getColumnIndex("BELGEID"));
                            String detayId = rs2.getString(rs2.getColumnIndex("DETAYID"));

                            // The lookup is keyed on this slip plus the row's BELGEID and DETAYID.
                            // If more than one row matches, only the first is read.
                            rs3 = dtb.getDtb().rawQuery("SELECT MIKTAR,KAB FROM CIKIS_ICIN_TALEP_SEC_ONAY WHERE MOBIL_SEVK_ID=" + fisId + " AND BELGEID=" + belgeId + " AND DETAYID=" + detayId, null);
                            if ( rs3.getCount() > 0 )
                            {
                                // An approved request quantity replaces the slip quantity
                                rs3.moveToFirst();
                                miktar_fis = BigDecimal.valueOf(rs3.getDouble(rs3.getColumnIndex("MIKTAR")));
                            }
                            rs3.close();

                            // The stored quantity is the chosen quantity times CARPAN, for example
                            // 3 x 12 = 36. It goes into both MIKTAR_FIS and MIKTAR_FIS_KONTROL.
                            // The link uses the new fisSeq and detaySeq, not the local IDs.
                            Datalayer.ekSorgular.add("INSERT INTO FIS_DETAY_BELGE_DETAY(ID,FIS,FIS_DETAY,BELGEID,BELGE_DETAY,MIKTAR_FIS,MIKTAR_BEDELSIZ,KAB,SATIR,MIKTAR_FIS_KONTROL,MIKTAR_BEDELSIZ_KONTROL,KAB_KONTROL) " +
                                                                "VALUES(" + dtL.getSequences("FIS_DETAY_BELGE_DETAY") + "," + fisSeq + "," + detaySeq + "," + rs2.getString(rs2.getColumnIndex("BELGEID")) + "," + rs2.getString(rs2.getColumnIndex("DETAYID")) + "," + miktar_fis.multiply(carpan) + ",0,0," + satirNo + "," + miktar_fis.multiply(carpan) + ",0,0)");

                            mapFisDetay.put("ID", detaySeq);
                            mapFisDetay.put("FIS", fisSeq);
                            mapFisDetay.put("LOKASYON", rs2.getString(2));
                            mapFisDetay.put("STOK", rs2.getString(3));
                            mapFisDetay.put("STOK_CINSI", rs2.getString(4));
                            mapFisDetay.put("STOK_BIRIM", rs2.getString(5));
                            mapFisDetay.put("BARKOD", degerKontrol(rs2,"BARKOD","").trim()); // BARKOD
                            mapFisDetay.put("DOVIZ_AD", rs2.getString(7)); // DÖVİZ_ADI
                            mapFisDetay.put("CARPAN", rs2.getString(8));
                            // This is the slip column as stored. The approved quantity from the
                            // request table only reaches the FIS_DETAY_BELGE_DETAY insert.
                            mapFisDetay.put("MIKTAR_FIS", rs2.getString(9));
                            mapFisDetay.put("MIKTAR_BEDELSIZ", rs2.getString(10));
                            mapFisDetay.put("MIKTAR_GIRIS", rs2.getString(11));
                            mapFisDetay.put("MIKTAR_CIKIS", rs2.getString(12));
                            mapFisDetay.put("ANLASMA_FIYAT", rs2.getString(13));
                            mapFisDetay.put("FIYAT", rs2.getString(14));
                            mapFisDetay.put("DAHIL_FIYAT", rs2.getString(15));
                            mapFisDetay.put("TUTAR", rs2.getString(16));
                            mapFisDetay.put("DAHIL_TUTAR", rs2.getString(17));
                            mapFisDetay.put("ISKONTO", rs2.getString(18));
                            mapFisDetay.put("ISKONTO_HESAP", rs2.getString(19));
                            mapFisDetay.put("OTV_ORAN", rs2.getString(20));
                            mapFisDetay.put("OTV_TUTAR", rs2.getString(21));
                            mapFisDetay.put("KDV_TOPTAN", rs2.getString(22));
                            mapFisDetay.put("TEVKIF", rs2.getString(23));
                            mapFisDetay.put("KUR", rs2.getString(24));
                            mapFisDetay.put("PUAN", rs2.getString(25));
                            mapFisDetay.put("FIYAT_FARKI", rs2.getString(26));
                            mapFisDetay.put("SERINO_ZORUNLU", rs2.getString(27)); // SERINO_ZORUNLU
                            mapFisDetay.put("FK_PERSONEL", rs2.getString(28));
                            mapFisDetay.put("SATIR", satirNo);
                            mapFisDetay.put("YEREL_KARSI_FIYAT", rs2.getString(30)); // YEREL_KARSI_FIYAT
                            mapFisDetay.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", rs2.getString(31)); // BELGE_TARIHINDEKI_SON_ALIS_FIYATI
                            mapFisDetay.put("FATRALANDIRILMIS_IRSALIYEMI", rs2.getString(33)); // FATRALANDIRILMIS_IRSALIYEMI
                            mapFisDetay.put("URETILENMI", rs2.getString(34)); // URETILENMI
                            mapFisDetay.put("KOLI_BARKODU", rs2.getString(37)); // KOLI_BARKODU
                            mapFisDetay.put("TOPLAM_SATIR_ISKONTOSU", rs2.getString(38)); // TOPLAM_SATIR_ISKONTOSU
                            mapFisDetay.put("TOPLAM_FIS_ISKONTOSU", rs2.getString(39)); // TOPLAM_FIS_ISKONTOSU
                            mapFisDetay.put("TOPLAM_OTV", rs2.getString(40)); // TOPLAM_OTV
                            mapFisDetay.put("TOPLAM_KDV_MATRAHI", rs2.getString(41)); // TOPLAM_KDV_MATRAHI
                            mapFisDetay.put("TOPLAM_KDV", rs2.getString(42)); // TOPLAM_KDV
                            mapFisDetay.put("TOPLAM_TEVKIF", rs2.getString(43)); // TOPLAM_TEVKIF
                            mapFisDetay.put("HESAPLANAN_FIYAT", rs2.getString(44)); // HESAPLANAN_FIYAT
                            mapFisDetay.put("KOD", rs2.getString(45)); // KOD
                            mapFisDetay.put("ISLENDI", "0"); // ISLENDI
                            mapFisDetay.put("PARTINO_ZORUNLU", rs2.getString(rs2.getColumnIndex("PARTINO_ZORUNLU"))); // PARTINO_ZORUNLU
                            mapFisDetay.put("PARTINO", rs2.getString(rs2.getColumnIndex("PARTINO"))); // PARTINO
                            mapFisDetay.put("FIS_TARIHI", fisTarihi); // FIS_TARIHI
                            mapFisDetay.put("FIS_TURU", fisTuru); // FIS_TURU
                            mapFisDetay.put("ACIKLAMA", rs2.getString(rs2.getColumnIndex("ACIKLAMA"))); // ACIKLAMA
                            mapFisDetay.put("FIS_DETAY_SATIR_TURU", "0"); // FIS_DETAY_SATIR_TURU
                            mapFisDetay.put("IS", "S");
                            mapFisDetay.put("TABLO", "FIS_DETAY");

                            aktarimJson.add(mapFisDetay);
                        }
                        rs2.close();
                        // Two checks run again just before the send, fisKontrolLokasyonSevk and
                        // fisKontrolLocal, because the detail loop takes time and the movement may
                        // have been created meanwhile. A size above 1 means at least one detail
                        // row was added after the header map. The slip is flagged only when
                        // KaydetTalep returns something other than "E".
                        if ( aktarimJson.size() > 1 && !fisKontrolLokasyonSevk(dtL,dtb,fisId,fisTarihi,belgeNo,lokasyon,karsiLokasyon) && !fisKontrolLocal(fisId) && !dtL.KaydetTalep(aktarimJson).equals("E") )
                        {
                            // After a successful send the header is marked GONDERILDI and its
                            // detail rows SILINDI. Both updates run only inside this branch.
                            dtb.getDtb().execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisId);
                            dtb.getDtb().execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // Failures are only printed, and no flag is changed. The slip keeps its current
                // state.
                ex.printStackTrace();
            }
            finally
            {
                // The cursors are released and the connection closed on every path, including
                // early returns and exceptions.
                Enums.closeCursor(rs,rs2,rs3);
                dtb.disconnect();
            }
        }

        /**
         * Sends one FIS_DETAY_SEVKIYATLAR row. The row is marked GONDERILDI only when save does
         * not return "E", so a failed send leaves it unmarked.
         */
        private void eldariaAktar(long id)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;
            try
            {
                rs = dtb.getDtb().rawQuery("SELECT * FROM FIS_DETAY_SEVKIYATLAR WHERE ID="+id, null);
                if ( rs.getCount() > 0 )
                {
                    rs.moveToFirst();
                    Datalayer datalayer = new Datalayer();
                    ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                    Map<String, String> mapFisDetay = new HashMap<String, String>();
                    // ID is sent as "0" rather than the local row ID.
                    mapFisDetay.put("ID", "0");
                    mapFisDetay.put("FIS", rs.getString(1));
                    mapFisDetay.put("FIS_DETAY", rs.getString(2));
                    mapFisDetay.put("MIKTAR_FIS", rs.getString(3));
                    mapFisDetay.put("IS", "S");
                    mapFisDetay.put("TABLO", "FIS_DETAY_SEVKIYATLAR");

                    aktarimJson.add(mapFisDetay);

                    String JSON = datalayer.save(aktarimJson);
                    if ( !JSON.equals("E") )
                    {
                        dtb.getDtb().execSQL("update FIS_DETAY_SEVKIYATLAR SET GONDERILDI=1 WHERE ID=" + id);
                    }
                }
                rs.close();
            }
            catch (Exception ex)
            {
                // Unlike the slip transfer, errors here are written to ErrorLog.
                ErrorLog.write("AktarServis", "eldariaAktar", ex.getClass().getName(), ex.getMessage());
            }
            finally
            {
                Enums.closeCursor(rs);
                dtb.disconnect();
            }
        }

        /**
         * Sends one saved address coordinate to CARI_ADRES. Without an internet connection nothing
         * is read and nothing changes, so the row stays in place.
         */
        private void adresKonumuAktar(Long id)
        {
            Sqlite dtb = new Sqlite();
            dtb.connect();

            Cursor rs = null;

            try
            {
                if ( Genel.internetBaglantisiVarmi(AktarServis.this) )
                {
                    rs = dtb.getDtb().rawQuery("SELECT * FROM ADRES_KONUM WHERE ID=" + id, null);
                    if (rs.getCount() > 0) {
                        rs.moveToFirst();
                        ArrayList<Map<String, String>> aktarimJson = new ArrayList<Map<String, String>>();

                        Map<String, String> mapFisDetay = new HashMap<String, String>();
                        // Column 1 is sent as ID, while the WHERE clause and the delete match the
                        // queue row's own ID.
                        mapFisDetay.put("ID", rs.getString(1));
                        mapFisDetay.put("ENLEM", rs.getString(2));
                        mapFisDetay.put("BOYLAM", rs.getString(3));
                        mapFisDetay.put("IS", "S");
                        mapFisDetay.put("TABLO", "CARI_ADRES");

                        aktarimJson.add(mapFisDetay);

                        String JSON = new Datalayer().save(aktarimJson);
                        if (!JSON.equals("E")) {
                            // The queued row is deleted only after a successful save. On an "E"
                            // result it is kept.
                            dtb.getDtb().execSQL("DELETE FROM ADRES_KONUM WHERE ID=" + id);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLog.write("AktarServis", "adresKonumuAktar", ex.getClass().getName(), ex.getMessage());
            }
            finally
            {
                Enums.closeCursor(rs);
                dtb.disconnect();
            }
        }

    }
}
