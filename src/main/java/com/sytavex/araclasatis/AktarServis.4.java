package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;

import data.BooleanString;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class AktarServis extends Service {

    private class mainTask extends TimerTask {

        private void finansIslemKapat(Datalayer datalayer, String strFisNo, String strCari) {
            if (Genel.zenvilix.isGecikmisHesabaSatisYapma()) {
                if (strFisNo != null && !strFisNo.trim().isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("EXEC FINANS_ISLEM_KAPAT_FIS @ID=");
                    stringBuilder.append(strFisNo);
                    datalayer.saveRow(stringBuilder.toString());
                }
                if (strCari != null && !strCari.trim().isEmpty()) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("EXEC FINANS_ISLEM_KAPAT @CariId=");
                    stringBuilder2.append(strCari);
                    stringBuilder2.append(",@DovizId=0,@KapatmaSil=0,@OnceFatura=0");
                    datalayer.saveRow(stringBuilder2.toString());
                }
            }
        }

        // Only purchase document types update the last purchase price of the stock item.
        private void setSonAlisFiyati(Sqlite sqlite, String tarih, String kullanici, int belgeTuru, Cursor cursor, String stokId) {
            if (belgeTuru == 1 || belgeTuru == 19 || belgeTuru == 37) {
                String dovizAd = cursor.getString(cursor.getColumnIndex("DOVIZ_AD"));
                BigDecimal fiyat = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("FIYAT")));
                BigDecimal kur = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("KUR")));
                BigDecimal carpan = new BigDecimal(cursor.getString(cursor.getColumnIndex("CARPAN")));
                BigDecimal sonDovizFiyat = fiyat.divide(carpan, 8, RoundingMode.HALF_UP);
                BigDecimal maliyet = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("unboundMALIYET")))
                        .divide(carpan, 8, RoundingMode.HALF_UP).multiply(kur);
                Datalayer.ekSorgular.add("EXEC SON_FIYAT_GUNCELLE @ID=" + stokId + ",@SON_DOVIZ_FIYAT=" + sonDovizFiyat
                        + ",@SON_DOVIZ=" + sqlMetin(dovizAd) + ",@SON_KUR=" + kur + ",@PC_ID=0,@KULLANICI=" + sqlMetin(kullanici)
                        + ",@MALIYET=" + maliyet + ",@TARIH=" + sqlMetin(tarih));
                String iskonto = cursor.getString(cursor.getColumnIndex("ISKONTO"));
                sqlite.getDtb().execSQL("UPDATE STOK SET SON_ALIS_FIYATI=" + sonDovizFiyat + ",ISKONTO_ALIS=?"
                        + ",ALIS_FIYATI_HESAPLI=" + maliyet + " WHERE ID=" + stokId, new Object[]{String.valueOf(iskonto)});
            }
        }

        private String sqlMetin(String deger) {
            if (deger == null) {
                return "NULL";
            }
            return "N'" + deger.replace("'", "''") + "'";
        }

        // Adds the FINANS header and its FINANS_DETAY row of the document to arrTable.
        private BooleanString getFinansInfo(Long fisId, Sqlite sqlite, String proje, ArrayList<Map<String, String>> arrTable, int belgeTuru, boolean isMobilKullanildi) {
            BooleanString booleanString = new BooleanString(true, "");
            Cursor finansData = null;
            Cursor finansHareketi = null;
            Cursor importedFinansData = null;
            try {
                if (isFinansiOlanBelgeTuruMu(belgeTuru)) {
                    finansData = sqlite.getDtb().rawQuery("SELECT PROJE,LOKASYON,KASA_AD,BELGENO,TARIH,FIS,ID FROM FINANS WHERE GONDERILDI=100 AND FIS=" + fisId, (String[]) null);
                    if (finansData.getCount() > 0) {
                        finansData.moveToFirst();
                        long finansId = finansData.getLong(finansData.getColumnIndex("ID"));
                        importedFinansData = sqlite.getDtb().rawQuery("SELECT ROOT, ACIKLAMA FROM FIS WHERE ID=" + fisId, (String[]) null);
                        importedFinansData.moveToFirst();
                        String rootAciklama = importedFinansData.getString(importedFinansData.getColumnIndex("ACIKLAMA"));
                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID, ROOT_ID) VALUES(FOREGEN_KEY," + importedFinansData.getString(importedFinansData.getColumnIndex("ROOT")) + ")");
                        importedFinansData.close();
                        Map<String, String> data = new HashMap<>();
                        data.put("ID", "0");
                        try {
                            if (finansData.getString(finansData.getColumnIndex("PROJE")) != null) {
                                data.put("PROJE", finansData.getString(finansData.getColumnIndex("PROJE")));
                            } else {
                                data.put("PROJE", proje);
                            }
                        } catch (Exception e) {
                            data.put("PROJE", proje);
                        }
                        data.put("LOKASYON", finansData.getString(1));
                        data.put("KASA_AD", finansData.getString(2));
                        data.put("BELGENO", finansData.getString(3));
                        booleanString.setStringDeger(finansData.getString(4));
                        data.put("TARIH", booleanString.getStringDeger());
                        data.put("FIS", "FOREGEN_KEY");
                        data.put("MOBIL_MI", "1");
                        data.put("IS", "S");
                        data.put("TABLO", "FINANS");
                        arrTable.add(data);
                        finansData.close();
                        finansHareketi = sqlite.getDtb().rawQuery("SELECT FINANS,FINANS_ISLEM_TURU,DOVIZ_AD,KUR,KART_BORCLU,KART_ALACAKLI,TUTAR,SECIM,TAHSILID,FIS,VADE_TARIHI,FK_PERSONEL,ACIKLAMA,CARI_ADRES FROM FINANS_DETAY WHERE FINANS=" + finansId + "  ORDER BY ID DESC", (String[]) null);
                        finansHareketi.moveToFirst();
                        Map<String, String> finansHareketiData = new HashMap<>();
                        finansHareketiData.put("ID", "0");
                        finansHareketiData.put("FINANS", "FOREGEN_KEY2");
                        finansHareketiData.put("FINANS_ISLEM_TURU", finansHareketi.getString(finansHareketi.getColumnIndex("FINANS_ISLEM_TURU")));
                        finansHareketiData.put("DOVIZ_AD", finansHareketi.getString(finansHareketi.getColumnIndex("DOVIZ_AD")));
                        finansHareketiData.put("KUR", finansHareketi.getString(finansHareketi.getColumnIndex("KUR")));
                        String str2 = "FOREGEN_KEY";
                        String kartBorclu = finansHareketi.getString(finansHareketi.getColumnIndex("KART_BORCLU"));
                        if (kartBorclu == null || kartBorclu.trim().equals("") || kartBorclu.trim().equals("0")) {
                            kartBorclu = str2;
                        }
                        String kartAlacakli = finansHareketi.getString(finansHareketi.getColumnIndex("KART_ALACAKLI"));
                        if (kartAlacakli == null || kartAlacakli.trim().equals("") || kartAlacakli.trim().equals("0")) {
                            kartAlacakli = str2;
                        }
                        finansHareketiData.put("KART_BORCLU", kartBorclu);
                        finansHareketiData.put("KART_ALACAKLI", kartAlacakli);
                        finansHareketiData.put("TUTAR", String.valueOf(finansHareketi.getDouble(6)));
                        finansHareketiData.put("SECIM", "0");
                        String tahsilId = finansHareketi.getString(finansHareketi.getColumnIndex("TAHSILID"));
                        finansHareketiData.put("TAHSILID", tahsilId);
                        finansHareketiData.put("FIS", "FOREGEN_KEY");
                        finansHareketiData.put("VADE_TARIHI", finansHareketi.getString(finansHareketi.getColumnIndex("VADE_TARIHI")));
                        finansHareketiData.put("FK_PERSONEL", finansHareketi.getString(finansHareketi.getColumnIndex("FK_PERSONEL")));
                        long cariAdres = finansHareketi.getLong(finansHareketi.getColumnIndex("CARI_ADRES"));
                        if (cariAdres != 0) {
                            finansHareketiData.put("CARI_ADRES", Long.toString(cariAdres));
                        }
                        finansHareketiData.put("ISLEM_TARIHI", booleanString.getStringDeger());
                        String aciklama = "";
                        if (finansHareketi.getString(finansHareketi.getColumnIndex("ACIKLAMA")) != null) {
                            try {
                                aciklama = finansHareketi.getString(finansHareketi.getColumnIndex("ACIKLAMA"));
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                        if (aciklama.trim().isEmpty() && !isMobilKullanildi && rootAciklama != null) {
                            aciklama = rootAciklama;
                        }
                        finansHareketiData.put("ACIKLAMA", aciklama);
                        finansHareketiData.put("IS", "S");
                        finansHareketiData.put("TABLO", "FINANS_DETAY");
                        arrTable.add(finansHareketiData);
                        finansHareketi.close();
                    } else {
                        finansData.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                booleanString.setBooleanDeger(false);
            } finally {
                Enums.closeCursor(finansData, finansHareketi, importedFinansData);
            }
            return booleanString;
        }

        private void addEBelgeNoGecici(Long fisId, Sqlite sqlite, Map<String, String> fisData, int belgeTuru) {
            if (fisData.containsKey("FIS_BASIM_TIPI") && Genel.isEbelgeFirmaKontrol()) {
                if (Genel.firmaSabitleri.getAsEFatura() == 1 && Genel.isEBelgeMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEBelgeNo(sqlite, fisId).trim());
                } else if (Genel.firmaSabitleri.getAsEFatura() == 1 && Genel.isEIrsaliyeMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEIrsaliyeNo().trim());
                } else if (Genel.firmaSabitleri.getEMustahsil() == 1 && Genel.isEMustahsilMi(belgeTuru)) {
                    fisData.put("E_FATURA_BELGE_NO_GEICICI", Genel.getNewEMustahsilNo().trim());
                }
            }
        }

        private void addEBelgeBilgileri(Long fisId, Sqlite sqlite, String strCari, Map<String, String> fisData, int belgeTuru, String fisGidenYer) {
            if (Genel.isEBelgeMi(belgeTuru) && (Genel.firmaSabitleri.getEFatura() == 1 || Genel.firmaSabitleri.getEArsiv() == 1)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("SELECT E.ID FROM EFATURA_KULLANICI_LISTESI E,FIS F WHERE E.ID=F.CARI AND F.ID=");
                stringBuilder.append(fisId);
                if (SqliteData.isFind(sqlite, stringBuilder.toString())) {
                    fisData.put("FIS_BASIM_TIPI", "3");
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("SELECT EMAIL FROM CARI WHERE ID=");
                    stringBuilder2.append(strCari);
                    if (Genel.mailKontrol(Genel.nullToString(SqliteData.getString(sqlite, stringBuilder2.toString())))) {
                        fisData.put("FIS_BASIM_TIPI", String.valueOf(Genel.firmaSabitleri.getVarsayilanEArsivTipi()));
                    } else {
                        fisData.put("FIS_BASIM_TIPI", "4");
                    }
                }
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isEIrsaliyeMi(belgeTuru) && Genel.firmaSabitleri.getEIrsaliye() == 1) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("SELECT E.ID FROM EIRSALIYE_KULLANICI_LISTESI E,FIS F WHERE E.ID=F.CARI AND F.ID=");
                stringBuilder3.append(fisId);
                if (SqliteData.isFind(sqlite, stringBuilder3.toString())) {
                    fisData.put("FIS_BASIM_TIPI", "10");
                } else {
                    fisData.put("FIS_BASIM_TIPI", "11");
                }
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isEMustahsilMi(belgeTuru) && Genel.firmaSabitleri.getEMustahsil() == 1) {
                fisData.put("FIS_BASIM_TIPI", "13");
                if (Genel.isEbelgeFirmaKontrol()) {
                    fisData.put("E_FATURA_GIDIS_KODU_GECICI", fisGidenYer);
                }
            } else if (Genel.isBelgeTuruFisMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "0");
            } else if (Genel.isBelgeTuruFaturaMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "1");
            } else if (Genel.isBelgeTuruIrsaliyeMi(belgeTuru)) {
                fisData.put("FIS_BASIM_TIPI", "7");
            }
        }

        private void addKargoBilgileri(Cursor data, Map<String, String> fisData) {
            String kargoCari = data.getString(data.getColumnIndex("KARGO_CARISI"));
            String personelAd = data.getString(data.getColumnIndex("SEVK_PERSONEL_AD"));
            String personelTCKNo = data.getString(data.getColumnIndex("SEVK_PERSONEL_TCKN"));
            String aracPlaka = data.getString(data.getColumnIndex("SEVK_ARAC_PLAKA"));
            String dorsePlaka = data.getString(data.getColumnIndex("SEVK_DORSE_PLAKA"));
            long asilSirketId = data.getLong(data.getColumnIndex("ASIL_SATICI_CARISI"));
            long sevkNedeni = data.getLong(data.getColumnIndex("SEVK_NEDENI"));
            if (!(kargoCari == null || kargoCari.trim().length() == 0 || kargoCari.trim().equals("0"))) {
                fisData.put("KARGO_CARISI", kargoCari);
            }
            if (!(personelAd == null || personelAd.trim().length() == 0)) {
                fisData.put("SEVK_PERSONEL_AD", personelAd);
            }
            if (!(personelTCKNo == null || personelTCKNo.trim().length() == 0)) {
                fisData.put("SEVK_PERSONEL_TCKN", personelTCKNo);
            }
            if (!(aracPlaka == null || aracPlaka.trim().length() == 0)) {
                fisData.put("SEVK_ARAC_PLAKA", aracPlaka);
            }
            if (!(dorsePlaka == null || dorsePlaka.trim().length() == 0)) {
                fisData.put("SEVK_DORSE_PLAKA", dorsePlaka);
            }
            if (asilSirketId != 0) {
                fisData.put("ASIL_SATICI_CARISI", Long.toString(asilSirketId));
            }
            if (sevkNedeni != 0) {
                fisData.put("SEVK_NEDENI", Long.toString(sevkNedeni));
            }
        }
    }

}
