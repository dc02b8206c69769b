package com.sytavex.araclasatis;

import Utils.Genel;
import android.app.Service;
import data.Datalayer;
import data.Sqlite;
import data.SqliteData;
import java.util.ArrayList;
import java.util.TimerTask;

public class AktarServis extends Service {

    private class mainTask extends TimerTask{

        private boolean isFinansiOlanBelgeTuruMu(int fisTuru){
            ArrayList<Integer> finansiFisTurleri = new ArrayList<>();
            //faturalar
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FATURASI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FATURASI.value());
            //irsaliyeler
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_IRSALIYESI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_IRSALIYESI.value());
            //perakende fisleri
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_IADE_FISI.value());
            //alış satış fişleri
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATIS_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.ALISTAN_IADE_FISI.value());
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.SATISTAN_IADE_FISI.value());
            //perakende fatura
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.PERAKENDE_SATIS_FATURASI.value());
            //müstahsil
            finansiFisTurleri.add(MY_ENUMS.FIS_TURU.MUSTAHSIL_FISI.value());
            return finansiFisTurleri.contains(fisTuru);
        }
        private String sqlMetin(String deger) {
            return "'" + String.valueOf(deger).replace("'", "''") + "'";
        }

        private boolean fisKontrolLocal(Long fisId) {
            return SqliteData.isFind("SELECT ID FROM FIS WHERE GONDERILDI IN (0,1) AND ID=" + fisId);
        }

        // Looks the receipt up on the central server; if found, marks the local one as sent.
        private boolean fisKontrol(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon) throws Exception {
            boolean result = false;
            String fisMerkezId = "";
            final String sqlQuery = "SELECT F.ID FROM FIS AS F LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = F.ID"
                    + " WHERE F.BELGENO=" + sqlMetin(belgeNo) + " "
                    + "  AND CAST(F.FIS_TARIHI AS DATETIME) = CAST(" + sqlMetin(fisTarihi) + " AS DATETIME) "
                    + "   AND F.LOKASYON=" + sqlMetin(lokasyon)
                    + "   AND COALESCE(SD.KOD_PC,0)=" + Genel.pcId
            ;
            fisMerkezId = datalayer.getString(sqlQuery);
            if (fisMerkezId == null)
                throw new Exception("(AktarServis-fisKontrol) Fiş merkezden kontrol edilemedi");
            if (fisMerkezId.length() > 0) {
                boolean isBelgenoGuncelle = false;
                //mergkezten gelen eğer e-fatura-belge-no'su varsa o kullanıyorum
                String eFaturaBelgeNoGecici = datalayer.getString("SELECT ISNULL(E_FATURA_BELGE_NO_GEICICI, '') AS ID FROM FIS WHERE ID=" + fisMerkezId).trim();
                if(!eFaturaBelgeNoGecici.isEmpty())
                {
                    isBelgenoGuncelle = true;
                }
                else
                {
                    //yok ise mobilden gelen e-fatura-belge-no'su varsa o kullanıyorum
                    eFaturaBelgeNoGecici = SqliteData.getString(sqlite, "SELECT IFNULL(E_FATURA_BELGE_NO_GECICI, '') AS E_FATURA_BELGE_NO_GECICI FROM FIS WHERE ID=" + fisId).trim();
                    if(!eFaturaBelgeNoGecici.isEmpty())
                    {
                        isBelgenoGuncelle = true;
                    }
                }
                if(isBelgenoGuncelle)
                    sqlite.execSQL("update FIS SET BELGENO=" + sqlMetin(eFaturaBelgeNoGecici) + " WHERE ID=" + fisId);
                sqlite.execSQL("update FIS SET ERP_BELGE_ID=" + fisMerkezId + ", GONDERILDI=1 WHERE ID=" + fisId);
                sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                result = true;
            }
            return result;
        }

        private boolean fisKontrolLokasyonSevk(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon, String karsiLokasyon) throws Exception {
            boolean result = false;
            String fisMerkezId = "";
            final String sqlQuery = "SELECT F.ID FROM FIS AS F LEFT JOIN SEQUNCES_DEGISIKLIK AS SD ON SD.SEQUNCES = F.ID"
                    + " WHERE F.BELGENO=" + sqlMetin(belgeNo) + " "
                    + "  AND CAST(F.FIS_TARIHI AS DATETIME) = CAST(" + sqlMetin(fisTarihi) + " AS DATETIME) "
                    + "   AND F.LOKASYON=" + sqlMetin(lokasyon)
                    + "   AND F.KARSI_LOKASYON=" + sqlMetin(karsiLokasyon)
                    + "   AND COALESCE(SD.KOD_PC,0)=" + Genel.pcId
            ;
            fisMerkezId = datalayer.getString(sqlQuery);
            if (fisMerkezId == null)
                throw new Exception("(AktarServis-fisKontrol) Fiş merkezden kontrol edilemedi");
            if (fisMerkezId.length() > 0) {
                sqlite.execSQL("update FIS SET ERP_BELGE_ID=" + fisMerkezId + ", GONDERILDI=1 WHERE ID=" + fisId);
                sqlite.execSQL("update FIS_DETAY SET SILINDI=1 WHERE FIS=" + fisId);
                result = true;
            }
            return result;
        }

        private boolean fisArsivKontrol(Datalayer datalayer, Sqlite sqlite, long fisId, String fisTarihi, String belgeNo, String lokasyon) throws Exception {
            boolean result = false;
            String arsivFisMerkezId = "";
            final String sqlQuery = "SELECT ID FROM FIS_ARSIV WHERE BELGENO=" + sqlMetin(belgeNo)
                    + " AND CAST(FIS_TARIHI AS DATETIME) = CAST(" + sqlMetin(fisTarihi) + " AS DATETIME) AND LOKASYON=" + sqlMetin(lokasyon);
            arsivFisMerkezId = datalayer.getString(sqlQuery);
            if (arsivFisMerkezId == null)
                throw new Exception("(AktarServis-fisArsivKontrol) Fiş merkezden kontrol edilemedi");
            if (arsivFisMerkezId.length() > 0) {
                sqlite.execSQL("update FIS_ARSIV SET GONDERILDI=1, ERP_BELGE_ID=" + arsivFisMerkezId + " WHERE ID=" + fisId);
                result = true;
            }
            return result;
        }


    }
}
