package com.sytavex.araclasatis;

import Utils.Enums;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    private class mainTask extends TimerTask {

        /**
         * Turns one local FIS record into two FIS headers (types 13 and 14) plus two FIS_DETAY
         * rows per detail line, and saves them together through Datalayer. Local rows change only
         * after the save reports a result other than "E".
         */
        private void rafaYerlestir(long fisId) {
            // Each call opens its own connection, and the finally block closes it on every path.
            Sqlite sqlite = new Sqlite();
            sqlite.connect();
            Cursor cursor = null;
            Cursor cursorFisDetay = null;

            try {
                // Both headers get this value as PROJE, so column 7 of the FIS row is never read.
                String projeId = ProjeId();
                cursor = sqlite.getDtb().rawQuery("SELECT * FROM FIS WHERE ID=" + fisId, null);

                // An unknown fisId saves nothing and changes no local rows.
                if (cursor.getCount() > 0) {

                    double toplamSatir = 0;
                    double toplamKdv = 0;

                    cursorFisDetay = sqlite.getDtb().rawQuery("SELECT DAHIL_TUTAR,TOPLAM_KDV FROM FIS_DETAY WHERE FIS=" + fisId, null);

                    // Fiş toplamları detay satırlarından hesaplanır
                    while (cursorFisDetay.moveToNext()) {
                        // The sums feed the header totals. For detail rows with DAHIL_TUTAR 118
                        // and 59 and TOPLAM_KDV 18 and 9, toplamSatir is 177 and toplamKdv is 27.
                        toplamSatir += cursorFisDetay.getDouble(0);
                        toplamKdv += cursorFisDetay.getDouble(1);
                    }
                    Enums.closeCursor(cursorFisDetay);
                    // The detail rows are queried again because the first cursor is used up and
                    // has only two columns. The indexes below follow the SELECT * column order of
                    // FIS_DETAY, so adding or reordering table columns shifts every mapping.
                    cursorFisDetay = sqlite.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                    // A fresh cursor sits before its first row, and getInt/getString would fail
                    // without this move.
                    cursor.moveToFirst();
                    Datalayer d = new Datalayer();
                    ArrayList<Map<String, String>> Bilgi = new ArrayList<Map<String, String>>();

                    // Aynı fişten biri 13, biri 14 türünde iki fiş oluşturulur
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("ID", "0");
                    row.put("FIS_TURU", "13");
                    // The id read from the row is used only to clear STOK_LOKASYON_DURUMU, while
                    // the FIS and FIS_DETAY updates use fisId.
                    int fis = cursor.getInt(0);
                    // The header location is reused for both headers and for the first row of each
                    // detail pair.
                    String lokasyon = cursor.getString(2);
                    row.put("LOKASYON", lokasyon);
                    row.put("KARSI_LOKASYON", cursor.getString(3));
                    row.put("CARI", cursor.getString(4));
                    row.put("CARI_ADRES", cursor.getString(5));
                    row.put("GONDERIM_ADRESI", cursor.getString(6));
                    row.put("PROJE", projeId);
                    row.put("BELGENO", cursor.getString(8));
                    row.put("FIS_TARIHI", cursor.getString(9));
                    row.put("DOVIZ_AD", cursor.getString(11));
                    row.put("DOVIZ_KUR", cursor.getString(12));
                    row.put("CARI_PERSONEL", cursor.getString(13));
                    // Java evaluates this left to right as (177 - 27) + "", giving "150.0" for the
                    // example above, not a string concatenation of the two numbers.
                    row.put("SATIR_TOPLAM", toplamSatir - toplamKdv + "");
                    row.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                    // If this column is null, the call throws, the catch block logs it, and
                    // nothing is saved.
                    row.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                    row.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));

                    row.put("YUVARLAMA", cursor.getString(18));
                    row.put("KDV_TOPLAM", toplamKdv + "");
                    row.put("OTV_TOPLAM", cursor.getString(20));
                    row.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                    // The grand total is the plain sum of DAHIL_TUTAR, "177.0" in the example.
                    row.put("GENELTOPLAM", toplamSatir + "");
                    row.put("DURUM", cursor.getString(27));
                    row.put("VADE", cursor.getString(28));
                    row.put("VADE_SECENEKLERI", cursor.getString(29));
                    row.put("ACIKLAMA", cursor.getString(30));

                    row.put("FIS_CARIYI_ETKILERMI", cursor.getString(31));
                    row.put("CARI_DOVIZ_AD", cursor.getString(32));
                    row.put("CARI_DOVIZ_KUR", cursor.getString(33));
                    row.put("CARI_TAKIP_SEKLI", cursor.getString(34));


                    // Datalayer routes each map by its TABLO value, so every row added to Bilgi
                    // needs these two keys.
                    row.put("IS", "S");
                    row.put("TABLO", "FIS");

                    Bilgi.add(row);

                        // This header differs from the first only in FIS_TURU.
                        Map<String, String> row1 = new HashMap<String, String>();
                        row1.put("ID", "0");
                        row1.put("FIS_TURU", "14");
                        row1.put("LOKASYON", lokasyon);
                        row1.put("KARSI_LOKASYON", cursor.getString(3));
                        row1.put("CARI", cursor.getString(4));
                        row1.put("CARI_ADRES", cursor.getString(5));
                        row1.put("GONDERIM_ADRESI", cursor.getString(6));
                        row1.put("PROJE", projeId);
                        row1.put("BELGENO", cursor.getString(8));
                        row1.put("FIS_TARIHI", cursor.getString(9));
                        row1.put("DOVIZ_AD", cursor.getString(11));
                        row1.put("DOVIZ_KUR", cursor.getString(12));
                        row1.put("CARI_PERSONEL", cursor.getString(13));
                        row1.put("SATIR_TOPLAM", toplamSatir - toplamKdv + "");
                        row1.put("SATIR_ISKONTO_TOPLAM", cursor.getString(15));
                        row1.put("FIS_ISKONTO_ORAN", cursor.getString(16).replace("+", "&"));
                        row1.put("FIS_ISKONTO_TOPLAM", cursor.getString(17));
                        row1.put("YUVARLAMA", cursor.getString(18));
                        row1.put("KDV_TOPLAM", toplamKdv + "");
                        row1.put("OTV_TOPLAM", cursor.getString(20));
                        row1.put("TEFKIFAT_TOPLAM", cursor.getString(21));
                        row1.put("GENELTOPLAM", toplamSatir + "");
                        row1.put("DURUM", cursor.getString(27));
                        row1.put("VADE", cursor.getString(28));
                        row1.put("VADE_SECENEKLERI", cursor.getString(29));
                        row1.put("ACIKLAMA", cursor.getString(30));
                        row1.put("FIS_CARIYI_ETKILERMI", cursor.getString(31));
                        row1.put("CARI_DOVIZ_AD", cursor.getString(32));
                        row1.put("CARI_DOVIZ_KUR", cursor.getString(33));
                        row1.put("CARI_TAKIP_SEKLI", cursor.getString(34));

                        row1.put("IS", "S");
                        row1.put("TABLO", "FIS");

                        Bilgi.add(row1);

                        while (cursorFisDetay.moveToNext()) {
                            Map<String, String> row2 = new HashMap<String, String>();
                            row2.put("ID", "0");
                            // The marker strings FOREGEN_KEY and FOREGEN_KEY2 are repeated in the
                            // INSERT added to ekSorgular. They must match character for character,
                            // so renaming one means renaming every use.
                            row2.put("FIS", "FOREGEN_KEY");
                            row2.put("LOKASYON", lokasyon);
                            row2.put("STOK", cursorFisDetay.getString(3));
                            row2.put("STOK_CINSI", cursorFisDetay.getString(4));
                            row2.put("STOK_BIRIM", cursorFisDetay.getString(5));
                            // BARKOD is looked up by column name with an empty-string default,
                            // unlike the index-based reads around it.
                            row2.put("BARKOD", degerKontrol(cursorFisDetay,"BARKOD","").trim());
                            row2.put("DOVIZ_AD", cursorFisDetay.getString(7));
                            row2.put("CARPAN", cursorFisDetay.getString(8));
                            row2.put("MIKTAR_FIS", cursorFisDetay.getString(9));
                            row2.put("MIKTAR_BEDELSIZ", cursorFisDetay.getString(10));
                            row2.put("MIKTAR_GIRIS", cursorFisDetay.getString(11));
                            row2.put("MIKTAR_CIKIS", cursorFisDetay.getString(12));
                            row2.put("ANLASMA_FIYAT", cursorFisDetay.getString(13));
                            row2.put("FIYAT", cursorFisDetay.getString(14));
                            row2.put("DAHIL_FIYAT", cursorFisDetay.getString(15));
                            row2.put("TUTAR", cursorFisDetay.getString(16));
                            row2.put("DAHIL_TUTAR", cursorFisDetay.getString(17));
                            row2.put("ISKONTO", cursorFisDetay.getString(18));
                            row2.put("ISKONTO_HESAP", cursorFisDetay.getString(19));
                            row2.put("OTV_ORAN", cursorFisDetay.getString(20));
                            row2.put("OTV_TUTAR", cursorFisDetay.getString(21));
                            row2.put("KDV_TOPTAN", cursorFisDetay.getString(22));
                            row2.put("TEVKIF", cursorFisDetay.getString(23));
                            row2.put("KUR", cursorFisDetay.getString(24));
                            row2.put("PUAN", cursorFisDetay.getString(25));
                            row2.put("FIYAT_FARKI", cursorFisDetay.getString(26));
                            row2.put("SERINO_ZORUNLU", cursorFisDetay.getString(27));
                            row2.put("FK_PERSONEL", cursorFisDetay.getString(28));
                            row2.put("SATIR", cursorFisDetay.getString(29));
                            row2.put("YEREL_KARSI_FIYAT", cursorFisDetay.getString(30));
                            row2.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", cursorFisDetay.getString(31));
                            row2.put("FATRALANDIRILMIS_IRSALIYEMI", cursorFisDetay.getString(33));
                            row2.put("URETILENMI", cursorFisDetay.getString(34));
                            row2.put("KOLI_BARKODU", cursorFisDetay.getString(37));
                            row2.put("TOPLAM_SATIR_ISKONTOSU", cursorFisDetay.getString(38));
                            row2.put("TOPLAM_FIS_ISKONTOSU", cursorFisDetay.getString(39));
                            row2.put("TOPLAM_OTV", cursorFisDetay.getString(40));
                            row2.put("TOPLAM_KDV_MATRAHI", cursorFisDetay.getString(41));
                            row2.put("TOPLAM_KDV", cursorFisDetay.getString(42));
                            row2.put("TOPLAM_TEVKIF", cursorFisDetay.getString(43));
                            row2.put("HESAPLANAN_FIYAT", cursorFisDetay.getString(44));
                            row2.put("KOD", cursorFisDetay.getString(45));
                            row2.put("PARTINO_ZORUNLU", "0");
                            row2.put("FIS_DETAY_SATIR_TURU", "0");

                            row2.put("IS", "S");
                            row2.put("TABLO", "FIS_DETAY");

                            // Bilgi ends up holding the two headers first, then one FOREGEN_KEY /
                            // FOREGEN_KEY2 pair for each detail line.
                            Bilgi.add(row2);

                            // Karşı fiş satırında giriş ve çıkış miktarları yer değiştirir
                            Map<String, String> row3 = new HashMap<String, String>();
                            row3.put("ID", "0");
                            row3.put("FIS", "FOREGEN_KEY2");
                            // Here the location comes from the detail row's own column, not from
                            // the header.
                            row3.put("LOKASYON", cursorFisDetay.getString(2));
                            row3.put("STOK", cursorFisDetay.getString(3));
                            row3.put("STOK_CINSI", cursorFisDetay.getString(4));
                            row3.put("STOK_BIRIM", cursorFisDetay.getString(5));
                            row3.put("BARKOD", degerKontrol(cursorFisDetay,"BARKOD","").trim());
                            row3.put("DOVIZ_AD", cursorFisDetay.getString(7));
                            row3.put("CARPAN", cursorFisDetay.getString(8));
                            row3.put("MIKTAR_FIS", cursorFisDetay.getString(9));
                            row3.put("MIKTAR_BEDELSIZ", cursorFisDetay.getString(10));
                            // Column 12 goes into MIKTAR_GIRIS and column 11 into MIKTAR_CIKIS,
                            // the reverse of the first row in the pair.
                            row3.put("MIKTAR_GIRIS", cursorFisDetay.getString(12));
                            row3.put("MIKTAR_CIKIS", cursorFisDetay.getString(11));
                            row3.put("ANLASMA_FIYAT", cursorFisDetay.getString(13));
                            row3.put("FIYAT", cursorFisDetay.getString(14));
                            row3.put("DAHIL_FIYAT", cursorFisDetay.getString(15));
                            row3.put("TUTAR", cursorFisDetay.getString(16));
                            row3.put("DAHIL_TUTAR", cursorFisDetay.getString(17));
                            row3.put("ISKONTO", cursorFisDetay.getString(18));
                            row3.put("ISKONTO_HESAP", cursorFisDetay.getString(19));
                            row3.put("OTV_ORAN", cursorFisDetay.getString(20));
                            row3.put("OTV_TUTAR", cursorFisDetay.getString(21));
                            row3.put("KDV_TOPTAN", cursorFisDetay.getString(22));
                            row3.put("TEVKIF", cursorFisDetay.getString(23));
                            row3.put("KUR", cursorFisDetay.getString(24));
                            row3.put("PUAN", cursorFisDetay.getString(25));
                            row3.put("FIYAT_FARKI", cursorFisDetay.getString(26));
                            row3.put("SERINO_ZORUNLU", cursorFisDetay.getString(27));
                            row3.put("FK_PERSONEL", cursorFisDetay.getString(28));
                            row3.put("SATIR", cursorFisDetay.getString(29));
                            row3.put("YEREL_KARSI_FIYAT", cursorFisDetay.getString(30));
                            row3.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", cursorFisDetay.getString(31));
                            row3.put("FATRALANDIRILMIS_IRSALIYEMI", cursorFisDetay.getString(33));
                            row3.put("URETILENMI", cursorFisDetay.getString(34));
                            row3.put("KOLI_BARKODU", cursorFisDetay.getString(37));
                            row3.put("TOPLAM_SATIR_ISKONTOSU", cursorFisDetay.getString(38));
                            row3.put("TOPLAM_FIS_ISKONTOSU", cursorFisDetay.getString(39));
                            row3.put("TOPLAM_OTV", cursorFisDetay.getString(40));
                            row3.put("TOPLAM_KDV_MATRAHI", cursorFisDetay.getString(41));
                            row3.put("TOPLAM_KDV", cursorFisDetay.getString(42));
                            row3.put("TOPLAM_TEVKIF", cursorFisDetay.getString(43));
                            row3.put("HESAPLANAN_FIYAT", cursorFisDetay.getString(44));
                            row3.put("KOD", cursorFisDetay.getString(45));
                            row3.put("PARTINO_ZORUNLU", "0");

                            row3.put("IS", "S");
                            row3.put("TABLO", "FIS_DETAY");

                            Bilgi.add(row3);


                        }

                    Enums.closeCursor(cursorFisDetay);
                        // ekSorgular is static and is added to before save, so the save sees this
                        // extra statement alongside Bilgi.
                        Datalayer.ekSorgular.add("INSERT INTO ONAYLANAN_LOKASYON_FISLERI(FIS_CIKIS,FIS_GIRIS) VALUES(FOREGEN_KEY,FOREGEN_KEY2)");

                        // Only "E" is treated as failure, and then FIS, FIS_DETAY and
                        // STOK_LOKASYON_DURUMU are left as they were.
                        if (!d.save(Bilgi).equals("E")) {
                            sqlite.execSQL("update FIS SET GONDERILDI=1 WHERE ID=" + fisId);
                            sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);

                            sqlite.execSQL("DELETE FROM STOK_LOKASYON_DURUMU WHERE FIS=" + fis);
                        }
                }
                Enums.closeCursor(cursor);
            } catch (Exception ex) {
                // Any exception, including a null column or a failed save, is logged here and not
                // passed on to the caller.
                ErrorLog.write("AktarServis", "rafaYerlestir", ex.getClass().getName(), ex.getMessage());
            } finally {
                Enums.closeCursor(cursor, cursorFisDetay);
                sqlite.disconnect();
            }
        }

    }

}
