package com.sytavex.araclasatis;

import Utils.Enums;
import Utils.Genel;
import android.app.Service;
import android.database.Cursor;
import data.Datalayer;
import data.ErrorLog;
import data.Sqlite;
import data.SqliteData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import lombok.SneakyThrows;

public class AktarServis extends Service {
    private class mainTask extends TimerTask {
        // Sends one order with its detail lines to the server and marks it as sent on success.
        @SneakyThrows
        private void siparisAktar(final Long siparisId) {
            Sqlite sq = new Sqlite();
            sq.connect();
            Cursor satirlar = null, kalemler = null, kurlar = null, sorumlu = null;
            try {
                String projeId = ProjeId();
                String onayliAyar = SqliteData.getMobilAyar(sq,78);
                String onayliDigerAyar = SqliteData.getMobilAyar(sq,103);
                satirlar = sq.getDtb().rawQuery("SELECT * FROM SIPARIS WHERE ID=" + String.valueOf(siparisId), null);
                if (satirlar.getCount() > 0) {
                    satirlar.moveToFirst();
                    Datalayer gonder = new Datalayer();
                    ArrayList<Map<String, String>> siparisListe = new ArrayList<>();
                    Map<String, String> siparisDegerleri = new HashMap<String, String>();

                    String lokasyon = satirlar.getString(satirlar.getColumnIndex("LOKASYON"));
                    if (lokasyon == null || lokasyon.equals("0"))
                    {
                        kurlar = sq.getDtb().rawQuery("SELECT LOKASYON FROM CARI_PERSONEL WHERE CARI=(SELECT DEGER FROM MOBIL_AYARLAR WHERE ID=84)", null);
                        if (kurlar.getCount() > 0) {
                            kurlar.moveToFirst();
                            lokasyon = kurlar.getString(0);
                        }
                        else
                        {
                            lokasyon = "75919";
                        }
                        kurlar.close();
                    }

                    if (!isNotFindCariInServer(satirlar.getLong(satirlar.getColumnIndex("CARI")))) {
                        long cari = satirlar.getLong(satirlar.getColumnIndex("CARI"));
                        int belgeTuru = satirlar.getInt(satirlar.getColumnIndex("SIPARIS_TURU"));

                        siparisDegerleri.put("ID", "0");
                        siparisDegerleri.put("SIPARIS_TURU", String.valueOf(belgeTuru));
                        siparisDegerleri.put("LOKASYON", lokasyon);
                        siparisDegerleri.put("CARI", String.valueOf(cari));
                        if (satirlar.getString(satirlar.getColumnIndex("CARI_ADRES")) == null) {
                            siparisDegerleri.put("CARI_ADRES","0");
                        }
                        else
                        {
                            siparisDegerleri.put("CARI_ADRES", satirlar.getString(satirlar.getColumnIndex("CARI_ADRES")));
                        }
                        if (satirlar.getString(satirlar.getColumnIndex("GONDERIM_ADRESI")) == null) {
                            siparisDegerleri.put("GONDERIM_ADRESI","0");
                        }
                        else
                        {
                            siparisDegerleri.put("GONDERIM_ADRESI", satirlar.getString(satirlar.getColumnIndex("GONDERIM_ADRESI")));
                        }
                        String belge_yetkilisi = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("BELGE_YETKILISI")));
						String sevkSekli = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("SEVK_SEKLI")));
						String nakliyeOdemeTipi = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("NAKLIYE_ODEME_TIPI")));
						String karsiSiparisNo = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("KARSI_SIPARIS_NO")));

                        int mailGonder = 0;
                        try {
                            mailGonder = satirlar.getInt(satirlar.getColumnIndex("MAILGONDER"));
                        } catch (Exception e) {
                            ErrorLog.write("AktarServis", "siparisAktar_mailGonder", e.getClass().getName(),e.getMessage());
                        }

                        //proje varsa aktarılacak, yoksa mob.ayarlardaki proje aktarılacak
                        try {
                            if (satirlar.getString(satirlar.getColumnIndex("PROJE")) != null && !satirlar.getString(satirlar.getColumnIndex("PROJE")).equals("0")) {
                                siparisDegerleri.put("PROJE", satirlar.getString(satirlar.getColumnIndex("PROJE")));
                            } else {
                                siparisDegerleri.put("PROJE", projeId);
                            }
                        } catch (Exception e) {
                            siparisDegerleri.put("PROJE", projeId);
                        }

                        siparisDegerleri.put("BELGENO", satirlar.getString(6));
                        siparisDegerleri.put("SIPARIS_TARIHI", satirlar.getString(7));
                        siparisDegerleri.put("TERMIN_TARIHI", satirlar.getString(8));
                        siparisDegerleri.put("VADE_TARIHI", satirlar.getString(9));
                        siparisDegerleri.put("DOVIZ_AD", satirlar.getString(10));
                        siparisDegerleri.put("DOVIZ_KUR", satirlar.getString(11));
                        String cariPersonel = satirlar.getString(satirlar.getColumnIndex("CARI_PERSONEL"));
                        siparisDegerleri.put("CARI_PERSONEL", cariPersonel);
                        siparisDegerleri.put("SATIR_TOPLAM", satirlar.getString(13));
                        siparisDegerleri.put("SATIR_ISKONTO_TOPLAM", satirlar.getString(14));
                        siparisDegerleri.put("SIPARIS_ISKONTO_ORAN", satirlar.getString(15).replace("&", "+"));
                        siparisDegerleri.put("SIPARIS_ISKONTO_TOPLAM", satirlar.getString(16));
                        siparisDegerleri.put("YUVARLAMA", satirlar.getString(17));
                        siparisDegerleri.put("KDV_TOPLAM", satirlar.getString(18));
                        siparisDegerleri.put("OTV_TOPLAM", satirlar.getString(19));
                        siparisDegerleri.put("TEFKIFAT_TOPLAM", satirlar.getString(20));
                        String genelToplam =  satirlar.getString(satirlar.getColumnIndex("GENELTOPLAM"));
                        siparisDegerleri.put("GENELTOPLAM", genelToplam);
                        siparisDegerleri.put("BELGE_YETKILISI", belge_yetkilisi);
                        siparisDegerleri.put("AKTIF", "1");
                        siparisDegerleri.put("ACIKLAMA", satirlar.getString(29));
						siparisDegerleri.put("NAKLIYE_ODEME_TIPI", nakliyeOdemeTipi);
						siparisDegerleri.put("SEVK_SEKLI", sevkSekli);
						siparisDegerleri.put("KARSI_SIPARIS_NO", karsiSiparisNo);
                        siparisDegerleri.put("FIS_ALT_TIPI", "1");
                        siparisDegerleri.put("MOBIL_MI", "1");
                        siparisDegerleri.put("VADE_SECENEKLERI", "17");
                        if (belgeTuru == 1 || belgeTuru == 2) {
                            siparisDegerleri.put("ONAYLI", onayliAyar);
                        } else {
                            if (belgeTuru == 3 || belgeTuru == 4) {
                                siparisDegerleri.put("ONAYLI", onayliDigerAyar);
                            } else {
                                siparisDegerleri.put("ONAYLI", "1");
                            }
                        }
                        siparisDegerleri.put("YAZILDI", "0");

                        siparisDegerleri.put("IS", "S");
                        siparisDegerleri.put("TABLO", "SIPARIS");

                        siparisListe.add(siparisDegerleri);

                        kalemler = sq.getDtb().rawQuery("SELECT * FROM SIPARIS_DETAY WHERE SIPARIS=" + String.valueOf(siparisId), null);
                        while (kalemler.moveToNext()) {
                            Map<String, String> kalemDegerleri = new HashMap<String, String>();

                            kalemDegerleri.put("ID", "0");
                            kalemDegerleri.put("SIPARIS", "FOREGEN_KEY");
                            kalemDegerleri.put("LOKASYON", kalemler.getString(2));
                            kalemDegerleri.put("STOK", kalemler.getString(3));
                            kalemDegerleri.put("STOK_CINSI", kalemler.getString(4));
                            kalemDegerleri.put("STOK_BIRIM", kalemler.getString(5));
                            kalemDegerleri.put("BARKOD", degerKontrol(kalemler,"BARKOD","").trim());
                            kalemDegerleri.put("DOVIZ_AD", kalemler.getString(7));
                            kalemDegerleri.put("CARPAN", kalemler.getString(8));
                            kalemDegerleri.put("MIKTAR_FIS", kalemler.getString(9));
                            kalemDegerleri.put("MIKTAR_BEDELSIZ", kalemler.getString(10));
                            kalemDegerleri.put("ANLASMA_FIYAT", kalemler.getString(11));
                            kalemDegerleri.put("FIYAT", kalemler.getString(12));
                            kalemDegerleri.put("DAHIL_FIYAT", kalemler.getString(13));
                            kalemDegerleri.put("TUTAR", kalemler.getString(14));
                            kalemDegerleri.put("DAHIL_TUTAR", kalemler.getString(15));
                            kalemDegerleri.put("ISKONTO", kalemler.getString(16));
                            kalemDegerleri.put("ISKONTO_HESAP", kalemler.getString(17));
                            kalemDegerleri.put("OTV_ORAN", kalemler.getString(18));
                            kalemDegerleri.put("OTV_TUTAR", kalemler.getString(19));
                            kalemDegerleri.put("KDV_TOPTAN", kalemler.getString(20));
                            kalemDegerleri.put("TEVKIF", kalemler.getString(21));
                            kalemDegerleri.put("KUR", kalemler.getString(22));
                            kalemDegerleri.put("FIYAT_FARKI", kalemler.getString(23));
                            kalemDegerleri.put("SERINO_ZORUNLU", kalemler.getString(24));
                            kalemDegerleri.put("YEREL_KARSI_FIYAT", kalemler.getString(25));
                            kalemDegerleri.put("BELGE_TARIHINDEKI_SON_ALIS_FIYATI", kalemler.getString(26));
                            kalemDegerleri.put("KOLI_BARKODU", kalemler.getString(29));
                            kalemDegerleri.put("TOPLAM_SATIR_ISKONTOSU", kalemler.getString(30));
                            kalemDegerleri.put("TOPLAM_FIS_ISKONTOSU", kalemler.getString(31));
                            kalemDegerleri.put("TOPLAM_OTV", kalemler.getString(32));
                            kalemDegerleri.put("TOPLAM_KDV_MATRAHI", kalemler.getString(33));
                            kalemDegerleri.put("TOPLAM_KDV", kalemler.getString(34));
                            kalemDegerleri.put("TOPLAM_TEVKIF", kalemler.getString(35));
                            kalemDegerleri.put("HESAPLANAN_FIYAT", kalemler.getString(36));
                            kalemDegerleri.put("KOD", kalemler.getString(37));
                            kalemDegerleri.put("KAB", kalemler.getString(38));
                            //Ambalajlı ürünlerin ayırımını yapıyoruz
							String ambalajBirim = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_BIRIMI")));
							String ambalajMiktar = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_MIKTARI")));
							String ambalajCarpan = Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("AMBALAJ_CARPANI")));

							if(ambalajBirim.length() > 0){ kalemDegerleri.put("AMBALAJ_BIRIM",ambalajBirim); }
							if(ambalajMiktar.length() > 0){ kalemDegerleri.put("AMBALAJ_MIKTAR",ambalajMiktar); }
							if(ambalajCarpan.length() > 0){ kalemDegerleri.put("AMBALAJ_CARPAN",ambalajCarpan); }

							kalemDegerleri.put("ACIKLAMA",Genel.nullToString(kalemler.getString(kalemler.getColumnIndex("ACIKLAMA"))));
                            kalemDegerleri.put("IS", "S");
                            kalemDegerleri.put("TABLO", "SIPARIS_DETAY");
                            siparisListe.add(kalemDegerleri);
                        }
                        kalemler.close();
                        sorumlu = sq.getDtb().rawQuery("SELECT CARI_PERSONEL_SORUMLUSU.FK_PERSONEL FROM CARI INNER JOIN CARI_PERSONEL ON CARI.ID = CARI_PERSONEL.CARI INNER JOIN CARI_PERSONEL_SORUMLUSU ON CARI_PERSONEL.ID = CARI_PERSONEL_SORUMLUSU.CARI_PERSONEL INNER JOIN CARI AS CARI_1 ON CARI_PERSONEL_SORUMLUSU.FK_PERSONEL = CARI_1.ID WHERE CARI.ID = " + satirlar.getString(12), null);
                        if (sorumlu.getCount() > 0) {
                            while (sorumlu.moveToNext()) {
                                Datalayer.ekSorgular.add("INSERT INTO AS_BILDIRIM(CARI,PERSONEL,YETKILI,TUTAR) VALUES(" + cari + "," + cariPersonel + "," + sorumlu.getString(0) + "," + genelToplam + ")");
                            }
                        }
                        sorumlu.close();

                        Datalayer.ekSorgular.add("INSERT INTO AS_ISLEM_ROOT(ISLEM_ID,ROOT_ID) VALUES (FOREGEN_KEY,"+Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("ROOT")))+")");

                        //Sipariş mail ile gönderilecek...
                        if (mailGonder == 1)
                        {
                            String dizaynQuery = "SELECT TOP 1 ID FROM RAPOR_BELGE WHERE FORM='ALINAN_SIPARIS'";
                            if (belgeTuru == 3 || belgeTuru == 4)
                            {
                                dizaynQuery = "SELECT TOP 1 ID FROM RAPOR_BELGE WHERE FORM='VERILEN_TEKLIF'";
                            }

                            String email = Genel.nullToString(satirlar.getString(satirlar.getColumnIndex("MAILADRES")));
                            if (!email.isEmpty()) {
                                // tek tırnaklar SQL metni içinde kaçırılıyor
                                Datalayer.ekSorgular.add("INSERT INTO GOREVLER(ID,GOREV_TURU,AKTIF,BASLAMA_TARIHI,LOKASYON,EMAIL,ISLEM_ID,BELGE_DIZAYN) VALUES ("+gonder.getSequences("GOREVLER")+",'MAILGONDER',1,GETDATE()," +
                                        ""+lokasyon+",'"+email.replace("'", "''")+"',FOREGEN_KEY,("+dizaynQuery+"))");
                            }
                        }

                        String sonuc = gonder.save(siparisListe);
                        if (!sonuc.equals("E")) {
                            //gönderim başarılıysa durumunu güncelleyelim
                            sq.getDtb().execSQL("UPDATE SIPARIS SET GONDERILDI=1, ERP_BELGE_ID=" + sonuc + " WHERE ID=" + String.valueOf(siparisId));
                        }
                    }
                }
                satirlar.close();
            } catch (Exception ex) {
                ErrorLog.write("AktarServis", "siparisAktar", ex.getClass().getName(),ex.getMessage());
            } finally {
                Enums.closeCursor(satirlar,kalemler,kurlar,sorumlu);
                sq.disconnect();
            }
        }
    }
}
