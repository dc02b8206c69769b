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

    private class mainTask extends TimerTask {

        /**
         * İşleme dayalı olarak oluşan belgeyi gönderir.
         */
        private boolean siparisdenIrsaliyeOlustur(long fisId) {
            // Returns true only after the save succeeds and the local FIS row is updated. It
            // returns false when no FIS row has this ID, when KaydetTalep answers "E", or on any
            // exception, which is logged, not rethrown.
            Cursor fis = null;
            Cursor fisDetay = null;
            Sqlite db = new Sqlite();
            db.connect();
            try {
                fis = db.getDtb().rawQuery(
                        "SELECT *, IFNULL(E_FATURA_GIDIS_KODU_GECICI, '') AS E_FATURA_GIDIS_KODU_GECICI_AS, IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI_AS FROM FIS WHERE ID="
                                + fisId, null);
                if (fis.getCount() > 0) {
                    fis.moveToFirst();
                    Datalayer data = new Datalayer();
                    ArrayList<Map<String, String>> talep = new ArrayList<>();
                    Map<String, String> irsaliye = new HashMap<>();

                    // Numeric indexes follow the FIS column order. SELECT * puts the table columns
                    // first and appends the two IFNULL aliases at the end, so these positions
                    // still match the table.
                    int fisTuru = fis.getInt(1);
                    int fisFinansHesaplariniEtkiliyor = fis.getInt(31);
                    String cariKod = fis.getString(4);

                    // Fiş kaydı ekleniyor.
                    String irsaliyeId = data.getSequences("FIS");
                    irsaliye.put("ID", irsaliyeId);
                    irsaliye.put("FIS_TURU", String.valueOf(fisTuru));
                    irsaliye.put("LOKASYON", fis.getString(2));
                    irsaliye.put("KARSI_LOKASYON", fis.getString(3));
                    irsaliye.put("CARI", cariKod);
                    irsaliye.put("CARI_ADRES", fis.getString(5));
                    irsaliye.put("GONDERIM_ADRESI", fis.getString(6));
                    irsaliye.put("PROJE", fis.getString(7));
                    irsaliye.put("BELGENO", fis.getString(8));
                    irsaliye.put("FIS_TARIHI", fis.getString(9));
                    irsaliye.put("DOVIZ_AD", fis.getString(11));
                    irsaliye.put("DOVIZ_KUR", fis.getString(12));
                    irsaliye.put("CARI_PERSONEL", fis.getString(13));
                    irsaliye.put("SATIR_TOPLAM", fis.getString(14));
                    irsaliye.put("SATIR_ISKONTO_TOPLAM", fis.getString(15));
                    // The discount rate text is sent with every "+" replaced by "&". For example,
                    // "10+5" is sent as "10&5".
                    irsaliye.put("FIS_ISKONTO_ORAN", fis.getString(16).replace("+", "&"));
                    irsaliye.put("FIS_ISKONTO_TOPLAM", fis.getString(17));
                    irsaliye.put("YUVARLAMA", fis.getString(18));
                    irsaliye.put("KDV_TOPLAM", fis.getString(19));
                    irsaliye.put("OTV_TOPLAM", fis.getString(20));
                    irsaliye.put("TEFKIFAT_TOPLAM", fis.getString(21));
                    irsaliye.put("GENELTOPLAM", fis.getString(22));
                    irsaliye.put("DURUM", fis.getString(27));
                    irsaliye.put("VADE", fis.getString(28));
                    irsaliye.put("SEVK_TARIHI", Genel.gununTarihi());
                    irsaliye.put("VADE_SECENEKLERI", fis.getString(29));
                    irsaliye.put("ACIKLAMA", fis.getString(30));
                    irsaliye.put("FIS_CARIYI_ETKILERMI", String.valueOf(fisFinansHesaplariniEtkiliyor));
                    irsaliye.put("CARI_DOVIZ_AD", fis.getString(32));
                    irsaliye.put("CARI_DOVIZ_KUR", fis.getString(33));
                    irsaliye.put("CARI_TAKIP_SEKLI", fis.getString(34));
                    // The special codes are put only when non-empty, so an empty code leaves the
                    // key out of the map entirely instead of sending "".
                    String fisOzelKod1 = fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_1"));
                    if (fisOzelKod1 != null && !fisOzelKod1.isEmpty()) {
                        irsaliye.put("FIS_OZEL_KOD_1", fisOzelKod1);
                    }
                    String fisOzelKod2 = fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_2"));
                    if (fisOzelKod2 != null && !fisOzelKod2.isEmpty()) {
                        irsaliye.put("FIS_OZEL_KOD_2", fisOzelKod2);
                    }
                    // ELDARIA_YAPILSIN is sent only when the column is not NULL.
                    if (fis.getString(37) != null) {
                        irsaliye.put("ELDARIA_YAPILSIN", fis.getString(37));
                    }
                    // The alias is built with IFNULL(..., ''), so this value is never null and
                    // trim() cannot fail. A blank value later skips the e-document number request.
                    String eBelgeGecici = fis.getString(fis.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI_AS")).trim();

                    // These helpers fill more keys into irsaliye, which must happen before the map
                    // is added to talep.
                    addKargoBilgileri(fis, irsaliye);
                    addEBelgeBilgileri(fisId, db, cariKod, irsaliye, fisTuru, eBelgeGecici);
                    addEBelgeNoGecici(fisId, db, irsaliye, fisTuru);

                    irsaliye.put("IS", "S");
                    irsaliye.put("MOBIL_MI", "1");
                    irsaliye.put("TABLO", "FIS");
                    talep.add(irsaliye);

                    Map<String, String> finans = new HashMap<>();
                    Map<String, String> finansDetay = new HashMap<>();

                    // Finans kayıtları yalnızca fatura, irsaliye ve fiş türleri için eklenir.
                    if (fisFinansHesaplariniEtkiliyor == 1
                            && (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()
                            || fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()
                            || fisTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value() || fisTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value())) {
                        // This INSERT is only queued on the static Datalayer.ekSorgular list and
                        // is not run here. Building it uses up one AS_ISLEM_ROOT sequence value.
                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID,ROOT_ID) VALUES("
                                + data.getSequences("AS_ISLEM_ROOT") + ","
                                + fis.getString(fis.getColumnIndex("ROOT")) + ")");

                        finans.put("ID", data.getSequences("FINANS"));
                        finans.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));
                        finans.put("LOKASYON", fis.getString(fis.getColumnIndex("LOKASYON")));
                        finans.put("KASA_AD", Genel.kasaAd.toString());
                        finans.put("BELGENO", fis.getString(fis.getColumnIndex("BELGENO")));
                        finans.put("TARIH", fis.getString(fis.getColumnIndex("FIS_TARIHI")));
                        // Both finance rows point at the new document ID, not at the local fisId.
                        finans.put("FIS", irsaliyeId);
                        finans.put("MOBIL_MI", "1");
                        finans.put("IS", "S");
                        finans.put("TABLO", "FINANS");
                        talep.add(finans);

                        finansDetay.put("ID", data.getSequences("FINANS_DETAY"));
                        finansDetay.put("FINANS", "FOREGEN_KEY2");
                        // Purchase types put the new document ID as debtor and the account code as
                        // creditor. Sales types put them the other way round.
                        if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "109");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "111");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FATURASI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "45");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_FATURASI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "47");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.ALIS_FISI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "69");
                            finansDetay.put("KART_BORCLU", irsaliyeId);
                            finansDetay.put("KART_ALACAKLI", fis.getString(fis.getColumnIndex("CARI")));
                        } else if (fisTuru == MY_ENUMS.FIS_TURU.SATIS_FISI.value()) {
                            finansDetay.put("FINANS_ISLEM_TURU", "71");
                            finansDetay.put("KART_BORCLU", fis.getString(fis.getColumnIndex("CARI")));
                            finansDetay.put("KART_ALACAKLI", irsaliyeId);
                        } else {
                            throw new Exception("Belge t\u00fcr\u00fc finans tablosuna i\u015flenemiyor.");
                        }

                        finansDetay.put("DOVIZ_AD", fis.getString(fis.getColumnIndex("DOVIZ_AD")));
                        finansDetay.put("KUR", fis.getString(fis.getColumnIndex("DOVIZ_KUR")));
                        // The finance amount equals the header GENELTOPLAM, in the header currency
                        // and rate.
                        finansDetay.put("TUTAR", fis.getString(fis.getColumnIndex("GENELTOPLAM")));
                        finansDetay.put("SECIM", "0");
                        finansDetay.put("TAHSILID", "0");
                        finansDetay.put("FIS", irsaliyeId);
                        finansDetay.put("VADE_TARIHI", fis.getString(fis.getColumnIndex("VADE")));
                        finansDetay.put("FK_PERSONEL", fis.getString(fis.getColumnIndex("CARI_PERSONEL")));
                        finansDetay.put("ISLEM_TARIHI", fis.getString(fis.getColumnIndex("ISLEM_TARIHI")));
                        finansDetay.put("ACIKLAMA", fis.getString(fis.getColumnIndex("ACIKLAMA")));
                        finansDetay.put("IS", "S");
                        finansDetay.put("TABLO", "FINANS_DETAY");
                        talep.add(finansDetay);
                    }

                    // The header cursor is closed here, so it must not be read below this line.
                    // The finally block passes it to closeCursor again.
                    fis.close();

                    String erpBelgeNo = "";
                    // Seçilen fişe dayalı olan fiş detayları gezerek referans belgelere göre ekSorgular güncelleniyor.
                    fisDetay = db.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + fisId, null);
                    while (fisDetay.moveToNext()) {
                        //Belgeden Belgeye ürün ekleme başlangıç.
                        String satirNo = data.getSatirNoNCount(fisDetay.getCount());
                        // BigDecimal.valueOf goes through Double.toString, so a stored 0.1 stays
                        // 0.1 instead of its long binary expansion.
                        BigDecimal miktarFis = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("MIKTAR_FIS")));
                        BigDecimal carpan = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("CARPAN")));
                        BigDecimal miktarBedelsiz = BigDecimal.valueOf(fisDetay.getDouble(fisDetay.getColumnIndex("MIKTAR_BEDELSIZ")));
                        String kab = fisDetay.getString(fisDetay.getColumnIndex("KAB"));

                        String irsaliyeFisDetayId = data.getSequences("FIS_DETAY");

                        // The *_KONTROL columns get the same values as the quantity columns they
                        // mirror.
                        Datalayer.ekSorgular.add("INSERT INTO FIS_DETAY_BELGE_DETAY " +
                                "(ID, FIS, FIS_DETAY, BELGEID,BELGE_DETAY, MIKTAR_FIS, MIKTAR_BEDELSIZ, KAB, SATIR, " +
                                "MIKTAR_FIS_KONTROL, MIKTAR_BEDELSIZ_KONTROL, KAB_KONTROL) VALUES(" +
                                data.getSequences("FIS_DETAY_BELGE_DETAY") + "," +
                                irsaliyeId + "," +
                                irsaliyeFisDetayId + "," +
                                fisDetay.getString(fisDetay.getColumnIndex("BELGEID")) + "," +
                                fisDetay.getString(fisDetay.getColumnIndex("DETAYID")) + "," +
                                miktarFis.multiply(carpan) + "," +
                                miktarBedelsiz.multiply(carpan) + "," +
                                sayiDegeri(kab) + "," +
                                satirNo + "," +
                                miktarFis.multiply(carpan) + "," +
                                miktarBedelsiz.multiply(carpan) + "," +
                                sayiDegeri(kab) + ")");

                        Map<String, String> siparisDetay2Fis = new HashMap<>();
                        siparisDetay2Fis.put("ID", irsaliyeFisDetayId);
                        // Lines carry the literal FOREGEN_KEY in FIS, while the link row above
                        // uses irsaliyeId directly.
                        siparisDetay2Fis.put("FIS", "FOREGEN_KEY");
                        siparisDetay2Fis.put("LOKASYON", fisDetay.getString(2));
                        siparisDetay2Fis.put("STOK", fisDetay.getString(3));
                        siparisDetay2Fis.put("STOK_CINSI", fisDetay.getString(4));
                        siparisDetay2Fis.put("STOK_BIRIM", fisDetay.getString(5));
                        // BARKOD is read with "" as the fallback value, then trimmed.
                        siparisDetay2Fis.put("BARKOD", degerKontrol(fisDetay, "BARKOD", "").trim());
                        siparisDetay2Fis.put("DOVIZ_AD", fisDetay.getString(7));
                        siparisDetay2Fis.put("CARPAN", carpan.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_FIS", miktarFis.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_BEDELSIZ", miktarBedelsiz.toPlainString());
                        siparisDetay2Fis.put("MIKTAR_GIRIS", fisDetay.getString(11));
                        siparisDetay2Fis.put("MIKTAR_CIKIS", fisDetay.getString(12));
                        siparisDetay2Fis.put("ANLASMA_FIYAT", fisDetay.getString(13));
                        siparisDetay2Fis.put("FIYAT", fisDetay.getString(14));
                        siparisDetay2Fis.put("DAHIL_FIYAT", fisDetay.getString(15));
                        siparisDetay2Fis.put("TUTAR", fisDetay.getString(16));
                        siparisDetay2Fis.put("DAHIL_TUTAR", fisDetay.getString(17));
                        siparisDetay2Fis.put("ISKONTO", fisDetay.getString(18));
                        siparisDetay2Fis.put("ISKONTO_HESAP", fisDetay.getString(19));
                        siparisDetay2Fis.put("OTV_ORAN", fisDetay.getString(20));
                        siparisDetay2Fis.put("OTV_TUTAR", fisDetay.getString(21));
                        siparisDetay2Fis.put("KDV_TOPTAN", fisDetay.getString(22));
                        siparisDetay2Fis.put("TEVKIF", fisDetay.getString(23));
                        siparisDetay2Fis.put("KUR", fisDetay.getString(24));
                        siparisDetay2Fis.put("PUAN", fisDetay.getString(25));
                        siparisDetay2Fis.put("FIYAT_FARKI", fisDetay.getString(26));
                        siparisDetay2Fis.put("SERINO_ZORUNLU", fisDetay.getString(27));
                        siparisDetay2Fis.put("FK_PERSONEL", fisDetay.getString(28));
                        siparisDetay2Fis.put("SATIR", satirNo);
                        siparisDetay2Fis.put("YEREL_KARSI_FIYAT", fisDetay.getString(30));
                        siparisDetay2Fis.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", fisDetay.getString(31));
                        siparisDetay2Fis.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetay.getString(33));
                        siparisDetay2Fis.put("URETILENMI", fisDetay.getString(34));
                        siparisDetay2Fis.put("KOLI_BARKODU", fisDetay.getString(37));
                        siparisDetay2Fis.put("TOPLAM_SATIR_ISKONTOSU", fisDetay.getString(38));
                        siparisDetay2Fis.put("TOPLAM_FIS_ISKONTOSU", fisDetay.getString(39));
                        siparisDetay2Fis.put("TOPLAM_OTV", fisDetay.getString(40));
                        siparisDetay2Fis.put("TOPLAM_KDV_MATRAHI", fisDetay.getString(41));
                        siparisDetay2Fis.put("TOPLAM_KDV", fisDetay.getString(42));
                        siparisDetay2Fis.put("TOPLAM_TEVKIF", fisDetay.getString(43));
                        siparisDetay2Fis.put("HESAPLANAN_FIYAT", fisDetay.getString(44));
                        siparisDetay2Fis.put("KOD", fisDetay.getString(45));
                        siparisDetay2Fis.put("KAB", kab);
                        siparisDetay2Fis.put("PARTINO_ZORUNLU", "0");
                        siparisDetay2Fis.put("FIS_DETAY_SATIR_TURU", "0");
                        siparisDetay2Fis.put("IS", "S");
                        siparisDetay2Fis.put("TABLO", "FIS_DETAY");
                        talep.add(siparisDetay2Fis);
                    }
                    fisDetay.close();

                    // "E" means the save failed. GONDERILDI stays unchanged, so the receipt is
                    // left unsent locally.
                    String sonuc = data.KaydetTalep(talep);
                    if (sonuc.equals("E")) {
                        return false;
                    }

                    if (!eBelgeGecici.isEmpty()) {
                        // Single quotes in the GUID are doubled so it stays inside the string
                        // literal. For example, a'b becomes a''b.
                        String ebelgeNo = data.getString("EXEC AS_E_BELGE_NO_VER @GUID='" +
                                eBelgeGecici.replace("'", "''") + "', @NERDEN='MOBIL_SIPARISTEN_IRSALIYE'");
                        erpBelgeNo = ebelgeNo != null ? ebelgeNo : "";
                    }

                    // BELGENO is overwritten only when a non-blank number came back. Otherwise the
                    // local number is kept and only the sent flag and ERP ID are stored.
                    if (!erpBelgeNo.trim().isEmpty()) {
                        // The value returned by KaydetTalep is stored as ERP_BELGE_ID.
                        db.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=?, BELGENO=? WHERE ID=" + fisId,
                                new Object[]{sonuc, erpBelgeNo.trim()});
                    } else {
                        db.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=? WHERE ID=" + fisId,
                                new Object[]{sonuc});
                    }
                    // Local lines are flagged SILINDI=1 rather than deleted.
                    db.execSQL("UPDATE FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                    finansIslemKapat(data, sonuc, cariKod);
                    return true;
                }
                // No FIS row exists with this ID, so nothing is sent.
                return false;
            } catch (Exception e) {
                ErrorLog.write("AktarServis", "siparisdenIrsaliyeOlustur",
                        e.getClass().getName(), e.getMessage());
                return false;
            } finally {
                // Both cursors are handed to closeCursor on every path, including when they are
                // still null or already closed. The connection opened at the start is released
                // here.
                Enums.closeCursor(fis, fisDetay);
                db.disconnect();
            }
        }

        /**
         * A null value becomes the literal text null so the concatenated INSERT gets SQL NULL.
         * Anything else is trimmed and rewritten without an exponent, so " 1E+3" becomes "1000".
         * Non-numeric text throws NumberFormatException, which makes the whole method return
         * false.
         */
        private String sayiDegeri(String deger) {
            if (deger == null) {
                return "null";
            }
            return new BigDecimal(deger.trim()).toPlainString();
        }
    }
}
