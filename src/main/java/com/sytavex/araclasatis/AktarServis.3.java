package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;

import data.BooleanString;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {
     private class mainTask extends TimerTask{

        /**
         * Doubles single quotes so the value can sit inside a SQL string literal. For example,
         * O'Neil becomes O''Neil. Null becomes an empty string.
         */
        private String sqlMetin(String deger) {
            return deger == null ? "" : deger.replace("'", "''");
        }

        private void fisAktar(Long plid ,Boolean ac_yok){
            final Sqlite dbl = new Sqlite();dbl.connect();
            Cursor fis = null, fisDetaylar = null,gecicisiler=null;
            try {
                // The row is marked 3 before anything is sent. The catch block turns it into 2 and
                // a successful save into 1, so a row left at 3 means an early return: fisKontrol
                // hit, an empty satirno, or a save result of "E".
                dbl.execSQL("UPDATE FIS SET GONDERILDI=3 WHERE ID="+plid);
                fis = dbl.getDtb().rawQuery("SELECT *, IFNULL(E_FATURA_GIDIS_KODU_GECICI, '') AS E_FATURA_GIDIS_KODU_GECICI_AS, IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI_AS FROM FIS WHERE ID=" + plid, null);
                if (fis.getCount() > 0) {
                    fis.moveToFirst();
                    String tarih = fis.getString(9), fisno = fis.getString(8),
                            projeKodu=ProjeId();
                    String lokasyon=fis.getString(2),cari=fis.getString(4);
                    int fistur=fis.getInt(1);
                    final Datalayer singleDLY = new Datalayer();
                    long id=plid;
                    // A true result from the remote check stops the transfer before anything is
                    // built. The row stays at 3.
                    boolean krontol=fisKontrol(singleDLY, dbl, id, tarih, fisno,lokasyon);

                    if(krontol){
                        return;
                    }
                    ArrayList<Map<String, String>> ekSorgu = new ArrayList<>();
                    Map<String, String> column_values = new HashMap<>();
                    column_values.put("ID", "0");
                    column_values.put("FIS_TURU", String.valueOf(fistur));
                    column_values.put("LOKASYON",lokasyon);
                    column_values.put("KARSI_LOKASYON",fis.getString(3));
                    column_values.put("CARI", cari);
                    // The address pair is sent only when column 5 is non-null and greater than 0.
                    // Otherwise both are sent as "0".
                    if (fis.getString(5) != null && fis.getLong(5) > 0) {
                        column_values.put("CARI_ADRES", fis.getString(5));
                        column_values.put("GONDERIM_ADRESI", fis.getString(6));
                    } else {
                        column_values.put("CARI_ADRES", "0");
                        column_values.put("GONDERIM_ADRESI", "0");
                    }
                    // If the PROJE lookup throws, for example because the column is missing, or if
                    // PROJE is null, the project from ProjeId() is used.
                    try {
                        if (fis.getString(fis.getColumnIndex("PROJE")) != null) {
                            column_values.put("PROJE", fis.getString(fis.getColumnIndex("PROJE")));

                        }else {

                            column_values.put("PROJE", projeKodu);
                        }
                    } catch (Exception e) {
                        column_values.put("PROJE", projeKodu);
                    }

                    String cari_per= fis.getString(13),vde=fis.getString(28);
                    column_values.put("BELGENO", fisno);
                    column_values.put("FIS_TARIHI", tarih);
                    column_values.put("ISLEM_TARIHI", tarih);
                    column_values.put("SEVK_TARIHI", fis.getString(fis.getColumnIndex("SEVK_TARIHI")));
                    column_values.put("DOVIZ_AD", fis.getString(11));
                    column_values.put("DOVIZ_KUR", fis.getString(12));
                    column_values.put("CARI_PERSONEL", cari_per);
                    column_values.put("SATIR_TOPLAM", BigDecimal.valueOf(fis.getDouble(14)).toPlainString());
                    column_values.put("SATIR_ISKONTO_TOPLAM", BigDecimal.valueOf(fis.getDouble(15)).toPlainString());
                    column_values.put("FIS_ISKONTO_ORAN", BigDecimal.valueOf(fis.getDouble(16)).toPlainString().replace("+", "&"));
                    column_values.put("FIS_ISKONTO_TOPLAM", BigDecimal.valueOf(fis.getDouble(17)).toPlainString());
                    column_values.put("KDV_TOPLAM", BigDecimal.valueOf(fis.getDouble(19)).toPlainString());
                    column_values.put("OTV_TOPLAM", BigDecimal.valueOf(fis.getDouble(20)).toPlainString());
                    column_values.put("TEFKIFAT_TOPLAM", BigDecimal.valueOf(fis.getDouble(21)).toPlainString());
                    column_values.put("YUVARLAMA",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("YUVARLAMA"))).toPlainString());
                    column_values.put("GENELTOPLAM",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("GENELTOPLAM"))).toPlainString());
                    column_values.put("DURUM", fis.getString(27));
                    column_values.put("VADE",vde);
                    column_values.put("VADE_SECENEKLERI", fis.getString(29));
                    column_values.put("FIS_OZEL_KOD_1",fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_1")));
                    column_values.put("FIS_OZEL_KOD_2",fis.getString(fis.getColumnIndex("FIS_OZEL_KOD_2")));
                    String aciklama =fis.getString(30);
                    // When ac_yok is true, ACIKLAMA is not sent, because aciklama then holds the
                    // POS_GECICI row id used further down. A null or non-numeric value there makes
                    // Long.parseLong throw, and the catch block marks the FIS row 2.
                    if (!ac_yok && aciklama != null) {

                        column_values.put("ACIKLAMA", aciklama);

                    }
                    String tevkif=fis.getString(fis.getColumnIndex("TEVKIF"));
                    // A null TEVKIF is sent as "0".
                    column_values.put("TEVKIF", tevkif==null ? "0":tevkif);
                    column_values.put("FIS_CARIYI_ETKILERMI", fis.getString(31));
                    column_values.put("CARI_DOVIZ_AD", fis.getString(32));
                    column_values.put("CARI_DOVIZ_KUR", BigDecimal.valueOf(fis.getDouble(33)).toPlainString());
                    column_values.put("CARI_TAKIP_SEKLI", fis.getString(34));
                    column_values.put("FIS_STOK_HAREKETLERINI_ETKILER", "1");
                    column_values.put("DOVIZ_KUR_SECIMI", String.valueOf(Genel.firmaSabitleri.getDovizKurSecimi()));
                    if (fis.getString(37) != null) {
                        column_values.put("ELDARIA_YAPILSIN", fis.getString(37));
                    }
                    // Receipt type 37 also sends the BAGKUR, STOPAJ, BORSA and MERA rates and
                    // amounts.
                    if (fistur == 37) {

                        column_values.put("BAGKUR_ORAN", BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BAGKUR_ORAN"))).toPlainString());
                        column_values.put("BAGKUR_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BAGKUR_TUTAR"))).toPlainString());
                        column_values.put("STOPAJ_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("STOPAJ_ORAN"))).toPlainString());
                        column_values.put("STOPAJ_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("STOPAJ_TUTAR"))).toPlainString());
                        column_values.put("BORSA_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BORSA_ORAN"))).toPlainString());
                        column_values.put("BORSA_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("BORSA_TUTAR"))).toPlainString());
                        column_values.put("MERA_ORAN",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("MERA_ORAN"))).toPlainString());
                        column_values.put("MERA_TUTAR",BigDecimal.valueOf(fis.getDouble(fis.getColumnIndex("MERA_TUTAR"))).toPlainString());


                    }
                    // The IFNULL alias in the query means this value is never null. When it is
                    // non-empty after trimming, it triggers the e-document number request after a
                    // successful save.
                    String ebgtur =fis.getString(fis.getColumnIndex("E_FATURA_GIDIS_KODU_GECICI_AS")).trim();
                    addKargoBilgileri(fis, column_values);

                    addEBelgeBilgileri(plid, dbl, cari, column_values, fistur, ebgtur);
                    addEBelgeNoGecici(plid, dbl, column_values, fistur);

                    column_values.put("YAZAR_KASA_NO",String.valueOf(Genel.pcId));
                    column_values.put("IS", "S");
                    column_values.put("MOBIL_MI", "1");
                    column_values.put("TABLO", "FIS");
                    // The header map is the first entry in ekSorgu. Each detail follows, with its
                    // serial rows and any finance row added right after it.
                    ekSorgu.add(column_values);
                    fis.close();
                    final BooleanString finans= getFinansInfo(plid, dbl, projeKodu, ekSorgu,fistur,ac_yok);
                    boolean finsinfo=finans.isBooleanDeger();
                    // A failed finance lookup throws, so the catch block marks the row 2 instead
                    // of sending a header without finance data.
                    if (!finsinfo){ throw new Exception("Fişin Finansı Alınamadı!");}
                    // seldate is used as the POS closing date and as ISLEM_TARIHI on the stock
                    // finance rows.
                    String seldate=finans.getStringDeger();

                        // Details are read in SATIR order, so the batch lists them in line order.
                        fisDetaylar = dbl.getDtb().rawQuery("SELECT * FROM FIS_DETAY WHERE FIS=" + plid + "  ORDER BY SATIR ASC", null);
                        while (fisDetaylar.moveToNext()) {
                            String satirno = fisDetaylar.getString(fisDetaylar.getColumnIndex("SATIR_NO"));
                            // A line without SATIR_NO gets one from singleDLY, based on the detail
                            // row count, and it is written back locally. An empty result stops the
                            // transfer with a log entry, and nothing is sent.
                            if (satirno == null || satirno.equals("")) {
                                satirno = singleDLY.getSatirNoNCount(fisDetaylar.getCount());
                                dbl.execSQL("UPDATE FIS_DETAY SET SATIR_NO=" + satirno + " WHERE ID=" + fisDetaylar.getString(fisDetaylar.getColumnIndex("ID")));
                                if (satirno.equals("")) {
                                    ErrorLog.write("AktarServis", "fisAktar", "dbl.getSatirNo", "Merkezden satır no alınamadı");
                                    return;

                                }
                            }

                            // A value of 1 in column 27 marks a serial-required line, and only
                            // those lines read GECICI_SERINO rows.
                            boolean hizmet_serinozorunlu = (fisDetaylar.getInt(27) == 1);

                            String stok = fisDetaylar.getString(fisDetaylar.getColumnIndex("STOK")), birim = fisDetaylar.getString(5), carpan = fisDetaylar.getString(8);
                            int stok_cins = fisDetaylar.getInt(4);
                            BigDecimal tutar_dahil = BigDecimal.valueOf(fisDetaylar.getDouble(17));
                            BigDecimal miktar = BigDecimal.valueOf(fisDetaylar.getDouble(9));
                            String iskonto = fisDetaylar.getString(19), doviz_ad = fisDetaylar.getString(7), doviz_kur =BigDecimal.valueOf(fisDetaylar.getDouble(24)).toPlainString();
                            column_values = new HashMap<>();
                            column_values.put("ID", "0");
                            column_values.put("FIS", "FOREGEN_KEY");
                            column_values.put("LOKASYON", fisDetaylar.getString(2));
                            column_values.put("STOK", stok);
                            column_values.put("STOK_CINSI", String.valueOf(stok_cins));
                            column_values.put("STOK_BIRIM", birim);
                            column_values.put("BARKOD", degerKontrol(fisDetaylar, "BARKOD","").trim());
                            column_values.put("DOVIZ_AD", doviz_ad);
                            column_values.put("CARPAN", carpan);
                            column_values.put("MIKTAR_FIS", miktar.toPlainString());
                            column_values.put("MIKTAR_BEDELSIZ", BigDecimal.valueOf(fisDetaylar.getDouble(10)).toPlainString());
                            column_values.put("MIKTAR_GIRIS", BigDecimal.valueOf(fisDetaylar.getDouble(11)).toPlainString());
                            column_values.put("MIKTAR_CIKIS", BigDecimal.valueOf(fisDetaylar.getDouble(12)).toPlainString());
                            column_values.put("ANLASMA_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(13)).toPlainString());
                            column_values.put("FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(14)).toPlainString());
                            column_values.put("DAHIL_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(15)).toPlainString());
                            column_values.put("TUTAR", BigDecimal.valueOf(fisDetaylar.getDouble(16)).toPlainString());
                            column_values.put("DAHIL_TUTAR", tutar_dahil.toPlainString());
                            column_values.put("ISKONTO", fisDetaylar.getString(18));
                            column_values.put("ISKONTO_HESAP", iskonto);
                            column_values.put("OTV_ORAN", BigDecimal.valueOf(fisDetaylar.getDouble(20)).toPlainString());
                            column_values.put("OTV_TUTAR", BigDecimal.valueOf(fisDetaylar.getDouble(21)).toPlainString());
                            column_values.put("KDV_TOPTAN", fisDetaylar.getString(22));
                            column_values.put("TEVKIF", fisDetaylar.getString(23));
                            column_values.put("KUR", doviz_kur);
                            column_values.put("PUAN", fisDetaylar.getString(25));
                            column_values.put("FIYAT_FARKI", BigDecimal.valueOf(fisDetaylar.getDouble(26)).toPlainString());
                            column_values.put("SERINO_ZORUNLU", (hizmet_serinozorunlu ? "1" : "0"));
                            column_values.put("FK_PERSONEL", fisDetaylar.getString(28));
                            column_values.put("SATIR", satirno);
                            column_values.put("YEREL_KARSI_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(30)).toPlainString());
                            column_values.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", BigDecimal.valueOf(fisDetaylar.getDouble(31)).toPlainString());
                            column_values.put("FATRALANDIRILMIS_IRSALIYEMI", fisDetaylar.getString(33));
                            column_values.put("URETILENMI", fisDetaylar.getString(34));
                            column_values.put("KOLI_BARKODU", fisDetaylar.getString(37));
                            column_values.put("TOPLAM_SATIR_ISKONTOSU", BigDecimal.valueOf(fisDetaylar.getDouble(38)).toPlainString());
                            column_values.put("TOPLAM_FIS_ISKONTOSU", BigDecimal.valueOf(fisDetaylar.getDouble(39)).toPlainString());
                            column_values.put("TOPLAM_OTV", BigDecimal.valueOf(fisDetaylar.getDouble(40)).toPlainString());
                            column_values.put("TOPLAM_KDV_MATRAHI", BigDecimal.valueOf(fisDetaylar.getDouble(41)).toPlainString());
                            column_values.put("TOPLAM_KDV", BigDecimal.valueOf(fisDetaylar.getDouble(42)).toPlainString());
                            column_values.put("TOPLAM_TEVKIF", BigDecimal.valueOf(fisDetaylar.getDouble(43)).toPlainString());
                            column_values.put("HESAPLANAN_FIYAT", BigDecimal.valueOf(fisDetaylar.getDouble(44)).toPlainString());
                            column_values.put("KOD", fisDetaylar.getString(45));
                            column_values.put("KAB", fisDetaylar.getString(46));
                            column_values.put("FK_VERGI_MUAFIYET_KODU", fisDetaylar.getString(fisDetaylar.getColumnIndex("VERGI_MUAFIYET_KODU")));
                            column_values.put("FK_STOK_TEVKIF_LESTE", fisDetaylar.getString(fisDetaylar.getColumnIndex("STOK_TEVKIF_LESTE")));
                            column_values.put("ANLASMA_DETAY_ID", fisDetaylar.getString(fisDetaylar.getColumnIndex("ANLASMA_DETAY_ID")));
                            // Only the first default package row is used. A null
                            // VARSAYILAN_AMBALAJ counts as default, and a null CARPAN counts as 1.
                            final Cursor sbirim = dbl.getDtb().rawQuery("SELECT STOK_BIRIM, IFNULL(CARPAN,1) AS CARPAN FROM STOK_STOK_BIRIM WHERE STOK=" + stok + " AND IFNULL(VARSAYILAN_AMBALAJ,1)=1", null);
                            if (sbirim.getCount() > 0 && sbirim.moveToFirst()) {
                                column_values.put("AMBALAJ_BIRIM", sbirim.getString(sbirim.getColumnIndex("STOK_BIRIM")));
                                BigDecimal bdc = BigDecimal.valueOf(sbirim.getDouble(sbirim.getColumnIndex("CARPAN")));
                                column_values.put("AMBALAJ_CARPAN", bdc.toPlainString());
                                // The package quantity is the line quantity divided by the package
                                // multiplier, rounded half-up to 8 decimals. For example, 10 / 3
                                // gives 3.33333333. A multiplier of 0 throws ArithmeticException,
                                // and the whole transfer is marked 2.
                                column_values.put("AMBALAJ_MIKTAR", miktar.divide(bdc, 8, RoundingMode.HALF_UP).toPlainString());
                            } else {
                                // Without a package row, the line's own unit, multiplier and
                                // quantity are sent unchanged.
                                column_values.put("AMBALAJ_BIRIM", birim);
                                column_values.put("AMBALAJ_CARPAN", carpan);
                                column_values.put("AMBALAJ_MIKTAR", miktar.toPlainString());
                            }
                            Enums.closeCursor(sbirim);
                            String aciklamam=fisDetaylar.getString(fisDetaylar.getColumnIndex("ACIKLAMA"));

                            if (aciklamam!=null){
                                try {
                                    aciklamam=fisDetaylar.getString(fisDetaylar.getColumnIndex("ACIKLAMA"));

                                }catch (Exception e){
                                    e.printStackTrace();
                                    aciklamam="";
                                }
                            }else {
                                aciklamam="";
                            }
                            column_values.put("ACIKLAMA",aciklamam);
                            // LISTE_FIYATI is sent only when the column is non-null, so a missing
                            // price is left out instead of becoming 0.
                            if (fisDetaylar.getString(fisDetaylar.getColumnIndex("LISTE_FIYATI"))!=null){
                                column_values.put("LISTE_FIYATI",BigDecimal.valueOf(fisDetaylar.getDouble(fisDetaylar.getColumnIndex("LISTE_FIYATI"))).toPlainString());
                            }
                            column_values.put("FIS_TURU", String.valueOf(fistur));
                            String partino_zor=fisDetaylar.getString(fisDetaylar.getColumnIndex("PARTINO_ZORUNLU"));
                            String partino=fisDetaylar.getString(fisDetaylar.getColumnIndex("PARTINO"));
                            // Null batch values default to "0" for the flag and to an empty string
                            // for the batch number.
                            if(partino_zor ==null) partino_zor="0";
                            if(partino==null) partino="";
                            column_values.put("PARTINO_ZORUNLU",partino_zor);
                            column_values.put("PARTINO",partino);
                            column_values.put("FIS_TARIHI",tarih);
                            String fis_detay_satir_turu="0";
                            // FIS_DETAY_SATIR_TURU defaults to "0" when the value is null or the
                            // column lookup throws.
                            try{
                                if (fisDetaylar.getString(fisDetaylar.getColumnIndex("FIS_DETAY_SATIR_TURU")) != null) {
                                    fis_detay_satir_turu=fisDetaylar.getString(fisDetaylar.getColumnIndex("FIS_DETAY_SATIR_TURU"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            column_values.put("FIS_DETAY_SATIR_TURU",fis_detay_satir_turu);
                            column_values.put("IS", "S");
                            column_values.put("TABLO", "FIS_DETAY");
                            ekSorgu.add(column_values);
                            if (hizmet_serinozorunlu){
                                // Serial rows are matched by receipt and by the detail's column 0.
                                // Each serial carries the same SATIR as its detail line.
                                gecicisiler=dbl.getDtb().rawQuery("SELECT * FROM GECICI_SERINO WHERE FIS="+plid+" AND FIS_DETAY="+fisDetaylar.getString(0),null);

                                if(gecicisiler.getCount()>0){
                                    while (gecicisiler.moveToNext()){
                                        column_values = new HashMap<>();
                                        column_values.put("ID", "0");
                                        column_values.put("STOK", stok);
                                        column_values.put("FIS","FOREGEN_KEY");
                                        column_values.put("FIS_DETAY","FOREGEN_KEY3");
                                        column_values.put("SERI_NO", gecicisiler.getString(gecicisiler.getColumnIndex("SERINO")));
                                        column_values.put("GARANTI_SURESI", "0");
                                        column_values.put("SATIR", satirno);
                                        column_values.put("PASIF_YAPAN_FIS", "0");
                                        column_values.put("IS", "S");
                                        column_values.put("TABLO", "SERI_NO");
                                        ekSorgu.add(column_values);
                                    }
                                }


                                gecicisiler.close();
                            }
                            // An extra FINANS_DETAY row is added only for stock kind 4 lines, and
                            // only when the firm setting returns 1. Its TUTAR is DAHIL_TUTAR minus
                            // the line discount share: tutar_dahil * iskonto / Genel.YUZ, divided
                            // at 8 decimals half-up. A null or non-numeric iskonto makes new
                            // BigDecimal throw, which marks the row 2.
                            if (stok_cins==4 && Genel.firmaSabitleri.getIrsaliyeCariHareketleriniEtkilerMi()==1){
                                column_values= new HashMap<>();
                                column_values.put("ID","0");
                                column_values.put("FINANS","FOREGEN_KEY2");
                                column_values.put("DOVIZ_AD",doviz_ad);
                                column_values.put("KUR",doviz_kur);
                                // The document direction picks the side. For direction 1 the type
                                // is 56 and the stock is the debtor. Otherwise the type is 57 and
                                // the roles are swapped.
                                if (Genel.getBelgeYonu(fistur,0)==1) {
                                    column_values.put("FINANS_ISLEM_TURU","56");
                                    column_values.put("KART_BORCLU",stok);
                                    column_values.put("KART_ALACAKLI","FOREGEN_KEY");
                                }else{
                                    column_values.put("FINANS_ISLEM_TURU","57");
                                    column_values.put("KART_BORCLU","FOREGEN_KEY");
                                    column_values.put("KART_ALACAKLI",stok);
                                }
                                // KDV dahil tutardan satır iskontosu düşülür
                                column_values.put("TUTAR",tutar_dahil.subtract(tutar_dahil.multiply(new BigDecimal(iskonto)).divide(Genel.YUZ, 8, RoundingMode.HALF_UP)).toPlainString());

                                column_values.put("SECIM","0");
                                column_values.put("TAHSILID","");
                                column_values.put("FIS","FOREGEN_KEY");
                                column_values.put("VADE_TARIHI",vde);
                                column_values.put("FK_PERSONEL",cari_per);
                                column_values.put("ISLEM_TARIHI",finans.getStringDeger());
                                column_values.put("ACIKLAMA","");
                                column_values.put("IS", "S");
                                column_values.put("TABLO", "FINANS_DETAY");
                                ekSorgu.add(column_values);
                            }
                            // This runs for every detail line while the batch is built, before it
                            // is saved.
                            setSonAlisFiyati(dbl,tarih,cari_per, fistur, fisDetaylar, stok);
                        }
                        fisDetaylar.close();
                        // The POS_GECICI update goes into the static Datalayer.ekSorgular list,
                        // not into ekSorgu. It reuses the FOREGEN_KEY marker. Its text values pass
                        // through sqlMetin because they are put between quotes.
                        if (ac_yok) {
                            Datalayer.ekSorgular.add("UPDATE POS_GECICI SET ANA_DATAYA_ISLENDI=1, KAPANDI=1, FIS=FOREGEN_KEY, MOBILDEN_KAPANDI=1, " +
                                    "POS_PAKET_DURUMU=7, KAPANIS_TARIHI='" + sqlMetin(seldate) + "', PC_ID='" + sqlMetin(String.valueOf(Genel.pcId)) + "' WHERE ID=" + Long.parseLong(aciklama.trim()));

                        }
                        // The check is repeated right before saving. The remote check and the
                        // local check must both be false for the batch to be sent.
                        krontol=fisKontrol(singleDLY, dbl, plid, tarih, fisno, lokasyon);
                        if (!krontol&&!fisKontrolLocal(plid)) {
                            String merkezId = singleDLY.save(ekSorgu);
                            // A save result of "E" skips every follow-up update. The FIS row stays
                            // at 3 and its details are not marked deleted.
                            if (!merkezId.equals("E")) {
                                String belgeno = "";
                                String qr = "";
                                // An e-document number and a QR code are requested only when the
                                // temporary e-invoice code is non-empty. If no number comes back,
                                // only the state and ERP id are stored.
                                if (!ebgtur.isEmpty()) {
                                    belgeno = singleDLY.getString("EXEC AS_E_BELGE_NO_VER @GUID='" + sqlMetin(ebgtur) + "', @NERDEN='MOBIL_FIS_AKTAR'");
                                    if (belgeno == null) belgeno = "";
                                    belgeno = belgeno.trim();
                                    qr = singleDLY.getString("EXEC FIS_QR_CODE @ID=" + merkezId, "QRCODE");
                                }
                                if (!belgeno.isEmpty()) {

                                    // This update uses bound parameters, so belgeno and qr need no
                                    // quote escaping.
                                    dbl.getDtb().execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=?, BELGENO=?, E_FATURA_QR_CODE=? WHERE ID=?",
                                            new Object[]{merkezId, belgeno, qr, plid});
                                } else {
                                    dbl.execSQL("UPDATE FIS SET GONDERILDI=1, ERP_BELGE_ID=" + merkezId + " WHERE ID=" + plid);
                                }
                                // Local details are flagged as deleted only after a save result
                                // other than "E".
                                dbl.execSQL("UPDATE FIS_DETAY SET SILINDI=1 WHERE FIS=" + plid);
                                finansIslemKapat(singleDLY, merkezId, cari);
                            }
                        }
                }
            }catch (Exception ex){
                // Any exception marks the row 2. This includes one thrown by finansIslemKapat
                // after the row was already set to 1, which turns it back to 2.
                dbl.execSQL("UPDATE FIS SET GONDERILDI=2 WHERE ID="+plid);
                ErrorLog.write("AktarServis", "fisAktar", ex.getClass().getName(), ex.getMessage());
            }finally {
                // All three cursors are closed and the connection is dropped on every path,
                // including the early returns.
                Enums.closeCursor(fis, fisDetaylar,gecicisiler);
                dbl.disconnect();
            }
        }

      }
    }
