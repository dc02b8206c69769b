package data;

import Utils.Enums;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import java.sql.ResultSet;

public class DatabaseGuncelle extends AsyncTask<String, Void, Boolean> {
    private int errorCount;

    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Copies countries, districts, account groups, accounts and their related tables
     * from the server into the local database.
     */
    private void cariGuncelle( Datalayer datalayer, String sonDegisiklikId, Sqlite dtblocal ){
        ResultSet result_ulke = null, result_ilce = null, result_cari_yetk = null, result_cari_grup = null, result_cari = null, result_adres = null, result_lokasyon = null, result_personel = null,
                result_istihbarat = null,  result_sorumlu = null, result_cariozelkod = null, result_perakendecari = null;

        try{
            //region COUNTRY
            dtblocal.execSQL("DELETE FROM ULKE");
            String query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD FROM ULKE',500";
            result_ulke = datalayer.getResulset(query);
            while (result_ulke.next()) {
                query = "insert into ULKE(ID,KOD,AD) VALUES"+ result_ulke.getString("Deger").substring(0, result_ulke.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_ulke);
            //endregion

            //region LOCATION
            dtblocal.execSQL("DELETE FROM ILILCE");
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,USTID,AD FROM ILILCE',500";
            result_ilce = datalayer.getResulset(query);
            while (result_ilce.next()) {
                query = "insert into ILILCE(ID,USTID,AD) VALUES"+ result_ilce.getString("Deger").substring(0, result_ilce.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_ilce);
            //endregion

            //region ACCOUNT GROUP
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,AD,STOK_FIYAT_AD,VADE,VADE_FARKI,RISK FROM CARI_GRUP',500";
            result_cari_grup = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_GRUP");
            while (result_cari_grup.next()) {
                query = "insert into CARI_GRUP(ID,AD,STOK_FIYAT_AD,VADE,VADE_FARKI,RISK) VALUES"+ result_cari_grup.getString("Deger").substring(0, result_cari_grup.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cari_grup);
            //endregion

            //region ACCOUNT SPECIAL CODES
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,KOD,AD,''1'' AS KODNO FROM CARI_OZEL_KOD_1 UNION ALL SELECT ID,KOD,AD,''2'' AS KODNO FROM CARI_OZEL_KOD_2 UNION ALL SELECT ID,KOD,AD,''3'' AS KODNO FROM CARI_OZEL_KOD_3 UNION ALL SELECT ID,KOD,AD,''4'' AS KODNO FROM CARI_OZEL_KOD_4 UNION ALL SELECT ID,KOD,AD,''5'' AS KODNO FROM CARI_OZEL_KOD_5',500";
            result_cariozelkod = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_OZEL_KOD");
            while (result_cariozelkod.next()) {
                query = "insert into CARI_OZEL_KOD(ID,KOD,AD,KODNO) VALUES"+ result_cariozelkod.getString("Deger").substring(0, result_cariozelkod.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cariozelkod);
            //endregion

            //region ACCOUNTS
            long lastId = 0;

            Cursor seqCursor = dtblocal.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='CARI'", null);

            if(seqCursor.getCount()>0){
                seqCursor.moveToFirst();
                lastId = seqCursor.getLong(0);
            }

            seqCursor.close();

            if(String.valueOf(lastId).equals("")){
                lastId = 1;
            }

            query = "SELECT DISTINCT C.ID, C.CARI_TUR, ISNULL(KOD,'') AS KOD, ISNULL(C.AD,'') AS AD, CARI_GRUP, USTID, ISKONTO, ISNULL(ISKONTO_ALIS,'0') AS ISKONTO_ALIS, VADE, VADE_SECENEKLERI, VADE_FARKI, RISK, RISK_DAVRANISI, " +
                    "STOK_FIYAT_AD, ISNULL(C.VERGI_NUMARASI,'') AS VERGI_NUMARASI, ISNULL(KIMLIK_NO,'') AS KIMLIK_NO, ISNULL(C.VERGI_DAIRESI,'') AS VERGI_DAIRESI, C.WEB, ISNULL(C.EMAIL,'') AS EMAIL, ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, IADE_VERILIR, " +
                    "SIPARIS_ZORUNLU, C.DOVIZ_AD, TAKSIT_GUNU, TAKSIT_KESIM_GUNU, TAKSIT_SAYISI,AKTIF, AYLIK_SATIS_LIMITI, GUNLUK_SATIS_LIMITI, unboundWECART_ID, ISNULL(EK_AD,'') AS EK_AD, " +
                    "URUN_PROMASYONUNDAN_YARALANIR, TOPLAM_PROMASYONLARINDAN_YARALANIR, VERGI_MUAFIYETI, " +
                    "ISNULL(C.DOVIZ_KUR_SECIMI,2) AS DOVIZ_KUR_SECIMI, ISNULL(C.TAPDK,'') AS TAPDK, ISNULL(CARI_OZEL_KOD_1,0) AS CARI_OZEL_KOD_1, ISNULL(CARI_OZEL_KOD_2,0) AS CARI_OZEL_KOD_2, ISNULL(CARI_OZEL_KOD_3,0) AS CARI_OZEL_KOD_3, ISNULL(CARI_OZEL_KOD_4,0) AS CARI_OZEL_KOD_4, ISNULL(CARI_OZEL_KOD_5,0) AS CARI_OZEL_KOD_5, COALESCE(TEVKIF,0) AS TEVKIF, COALESCE(CARI_ISKONTO_GRUBU, 0) AS CARI_ISKONTO_GRUBU, COALESCE(GECIKMIS_BAKIYE_VARSA_SATIS, 3) AS GECIKMIS_BAKIYE_VARSA_SATIS FROM CARI C " +
                    "INNER JOIN SEQUNCES_DEGISIKLIK D ON D.SEQUNCES=C.ID " +
                    "LEFT JOIN FIRMASABITLERI F ON F.VARSAYILANCARI=C.ID " +
                    "WHERE C.ID=(SELECT VARSAYILANCARI FROM FIRMASABITLERI) OR D.ID>"+ lastId;

            if (lastId == 0)
                query =  "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, CARI_TUR, ISNULL(KOD,'''') AS KOD, ISNULL(AD,'''') AS AD, CARI_GRUP, USTID, ISKONTO, ISNULL(ISKONTO_ALIS,''0'') AS ISKONTO_ALIS, VADE, VADE_SECENEKLERI, VADE_FARKI, RISK, RISK_DAVRANISI, " +
                        "STOK_FIYAT_AD, ISNULL(VERGI_NUMARASI,'''') AS VERGI_NUMARASI, ISNULL(KIMLIK_NO,'''') AS KIMLIK_NO, ISNULL(VERGI_DAIRESI,'''') AS VERGI_DAIRESI, WEB, ISNULL(EMAIL,'''') AS EMAIL, ALIS_YAPILIR, SATIS_YAPILIR, ODEME_YAPILIR, IADE_ALINIR, IADE_VERILIR, " +
                        "SIPARIS_ZORUNLU, DOVIZ_AD, TAKSIT_GUNU, TAKSIT_KESIM_GUNU, TAKSIT_SAYISI, AKTIF, AYLIK_SATIS_LIMITI, GUNLUK_SATIS_LIMITI, EK_AD, " +
                        "URUN_PROMASYONUNDAN_YARALANIR, TOPLAM_PROMASYONLARINDAN_YARALANIR, VERGI_MUAFIYETI, " +
                        "ISNULL(DOVIZ_KUR_SECIMI,2) AS DOVIZ_KUR_SECIMI, ISNULL(TAPDK,'''') AS TAPDK, ISNULL(CARI_OZEL_KOD_1,0) AS CARI_OZEL_KOD_1, ISNULL(CARI_OZEL_KOD_2,0) AS CARI_OZEL_KOD_2, ISNULL(CARI_OZEL_KOD_3,0) AS CARI_OZEL_KOD_3, ISNULL(CARI_OZEL_KOD_4,0) AS CARI_OZEL_KOD_4, ISNULL(CARI_OZEL_KOD_5,0) AS CARI_OZEL_KOD_5, COALESCE(TEVKIF,0) AS TEVKIF, COALESCE(CARI_ISKONTO_GRUBU, 0) AS CARI_ISKONTO_GRUBU, COALESCE(GECIKMIS_BAKIYE_VARSA_SATIS, 3) AS GECIKMIS_BAKIYE_VARSA_SATIS FROM CARI'"
                        +",500";
            result_cari = datalayer.getResulset(query);
            while (result_cari.next()) {
                if (lastId == 0)
                    query = "insert into CARI(ID,CARI_TUR,KOD,AD,CARI_GRUP,USTID,ISKONTO,ISKONTO_ALIS,VADE,VADE_SECENEKLERI,VADE_FARKI,RISK,RISK_DAVRANISI,STOK_FIYAT_AD,VERGI_NUMARASI,KIMLIK_NO,VERGI_DAIRESI,WEB,EMAIL,ALIS_YAPILIR,SATIS_YAPILIR,ODEME_YAPILIR,IADE_ALINIR,IADE_VERILIR,SIPARIS_ZORUNLU,DOVIZ_AD,TAKSIT_GUNU,TAKSIT_KESIM_GUNU,TAKSIT_SAYISI,AKTIF,AYLIK_SATIS_LIMITI,GUNLUK_SATIS_LIMITI,EK_AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR,VERGI_MUAFIYETI,DOVIZ_KUR_SECIMI,TAPDK,CARI_OZEL_KOD_1,CARI_OZEL_KOD_2,CARI_OZEL_KOD_3,CARI_OZEL_KOD_4,CARI_OZEL_KOD_5,TEVKIF, CARI_ISKONTO_GRUBU, GECIKMIS_BAKIYE_VARSA_SATIS) VALUES"+ result_cari.getString("Deger").substring(0, result_cari.getString("Deger").length()-1);
                else {
                    Cursor cursor = dtblocal.getDtb().rawQuery("SELECT ID FROM " + "CARI" + " WHERE ID=" + result_cari.getString("ID"), null);
                    if (cursor.getCount() == 0) {
                        query =
                                "INSERT INTO CARI(ID,CARI_TUR,KOD,AD,CARI_GRUP,USTID,ISKONTO,ISKONTO_ALIS,VADE,VADE_SECENEKLERI,VADE_FARKI,RISK,RISK_DAVRANISI,STOK_FIYAT_AD,VERGI_NUMARASI,KIMLIK_NO,VERGI_DAIRESI,WEB,EMAIL,ALIS_YAPILIR,SATIS_YAPILIR,ODEME_YAPILIR,IADE_ALINIR,IADE_VERILIR,SIPARIS_ZORUNLU,DOVIZ_AD,TAKSIT_GUNU,TAKSIT_KESIM_GUNU,TAKSIT_SAYISI,AKTIF,AYLIK_SATIS_LIMITI,GUNLUK_SATIS_LIMITI,EK_AD,URUN_PROMASYONUNDAN_YARALANIR,TOPLAM_PROMASYONLARINDAN_YARALANIR,DOVIZ_KUR_SECIMI,TAPDK,CARI_OZEL_KOD_1,CARI_OZEL_KOD_2,CARI_OZEL_KOD_3,CARI_OZEL_KOD_4,CARI_OZEL_KOD_5, TEVKIF, CARI_ISKONTO_GRUBU, GECIKMIS_BAKIYE_VARSA_SATIS) VALUES(" +
                                        result_cari.getString("ID") + "," + result_cari.getString("CARI_TUR") + "," + sqlText(result_cari.getString("KOD")) + ",'" + result_cari.getString("AD").replace("'","") + "'," +
                                        result_cari.getString("CARI_GRUP") + "," + result_cari.getString("USTID") + "," + sqlText(result_cari.getString("ISKONTO")) + "," + sqlText(result_cari.getString("ISKONTO_ALIS")) + "," +
                                        result_cari.getString("VADE") + "," + result_cari.getString("VADE_SECENEKLERI") + "," + result_cari.getString("VADE_FARKI") + "," + result_cari.getString("RISK") + "," +
                                        result_cari.getString("RISK_DAVRANISI") + "," + result_cari.getString("STOK_FIYAT_AD") + "," + sqlText(result_cari.getString("VERGI_NUMARASI")) + "," + sqlText(result_cari.getString("KIMLIK_NO")) + "," + sqlText(result_cari.getString("VERGI_DAIRESI")) + "," + sqlText(result_cari.getString("WEB")) + ",'" + result_cari.getString("EMAIL").replace("'","") + "'," + result_cari.getString("ALIS_YAPILIR") + "," + result_cari.getString("SATIS_YAPILIR") + "," + result_cari.getString("ODEME_YAPILIR") + "," +
                                        result_cari.getString("IADE_ALINIR") + "," + result_cari.getString("IADE_VERILIR") + "," + result_cari.getString("SIPARIS_ZORUNLU") + "," + result_cari.getString("DOVIZ_AD") + "," + result_cari.getString("TAKSIT_GUNU") + "," +
                                        result_cari.getString("TAKSIT_KESIM_GUNU") + "," + result_cari.getString("TAKSIT_SAYISI") + "," + result_cari.getString("AKTIF") + "," + result_cari.getString("AYLIK_SATIS_LIMITI") + "," +
                                        result_cari.getString("GUNLUK_SATIS_LIMITI") + ",'" + result_cari.getString("EK_AD").replace("'","") + "'," + result_cari.getString("URUN_PROMASYONUNDAN_YARALANIR") + "," + result_cari.getString("TOPLAM_PROMASYONLARINDAN_YARALANIR") + "," +
                                        result_cari.getString("DOVIZ_KUR_SECIMI") + "," + sqlText(result_cari.getString("TAPDK")) + "," + result_cari.getString("CARI_OZEL_KOD_1") + "," + result_cari.getString("CARI_OZEL_KOD_2") + "," +
                                        result_cari.getString("CARI_OZEL_KOD_3") + "," + result_cari.getString("CARI_OZEL_KOD_4") + "," + result_cari.getString("CARI_OZEL_KOD_5") + "," + result_cari.getString("TEVKIF") + "," +  result_cari.getString("CARI_ISKONTO_GRUBU") + "," +  result_cari.getString("GECIKMIS_BAKIYE_VARSA_SATIS") + ")";
                    } else {

                        query =
                                "UPDATE CARI SET CARI_TUR=" + result_cari.getString("CARI_TUR") + ",KOD=" + sqlText(result_cari.getString("KOD")) + ",AD='" + result_cari.getString("AD").replace("'","") + "',CARI_GRUP=" + result_cari.getString("CARI_GRUP") +
                                        ",USTID=" + result_cari.getString("USTID") + ",ISKONTO=" + sqlText(result_cari.getString("ISKONTO")) + ",ISKONTO_ALIS=" + sqlText(result_cari.getString("ISKONTO_ALIS")) + ",VADE=" + result_cari.getString("VADE") +
                                        ",VADE_SECENEKLERI=" + result_cari.getString("VADE_SECENEKLERI") + ",VADE_FARKI=" + result_cari.getString("VADE_FARKI") + ",RISK=" + result_cari.getString("RISK") +
                                        ",RISK_DAVRANISI=" + result_cari.getString("RISK_DAVRANISI") + ",STOK_FIYAT_AD=" + result_cari.getString("STOK_FIYAT_AD") + ",VERGI_NUMARASI=" + sqlText(result_cari.getString("VERGI_NUMARASI")) +
                                        ",KIMLIK_NO=" + sqlText(result_cari.getString("KIMLIK_NO")) + ",VERGI_DAIRESI=" + sqlText(result_cari.getString("VERGI_DAIRESI")) + ",WEB=" + sqlText(result_cari.getString("WEB")) + ",EMAIL='" + result_cari.getString("EMAIL").replace("'","") +
                                        "',ALIS_YAPILIR=" + result_cari.getString("ALIS_YAPILIR") + ",SATIS_YAPILIR=" + result_cari.getString("SATIS_YAPILIR") + ",ODEME_YAPILIR=" + result_cari.getString("ODEME_YAPILIR") + ",IADE_ALINIR=" +
                                        result_cari.getString("IADE_ALINIR") + ",IADE_VERILIR=" + result_cari.getString("IADE_VERILIR") + ",SIPARIS_ZORUNLU=" + result_cari.getString("SIPARIS_ZORUNLU") + ",DOVIZ_AD=" +
                                        result_cari.getString("DOVIZ_AD") + ",TAKSIT_GUNU=" + result_cari.getString("TAKSIT_GUNU") + ",TAKSIT_KESIM_GUNU=" + result_cari.getString("TAKSIT_KESIM_GUNU") + ",TAKSIT_SAYISI=" +
                                        result_cari.getString("TAKSIT_SAYISI") + ",AKTIF=" +  result_cari.getString("AKTIF") + ",AYLIK_SATIS_LIMITI=" + result_cari.getString("AYLIK_SATIS_LIMITI") + ",GUNLUK_SATIS_LIMITI=" +
                                        result_cari.getString("GUNLUK_SATIS_LIMITI") + ",URUN_PROMASYONUNDAN_YARALANIR=" + result_cari.getString("URUN_PROMASYONUNDAN_YARALANIR") + ",TOPLAM_PROMASYONLARINDAN_YARALANIR=" +
                                        result_cari.getString("TOPLAM_PROMASYONLARINDAN_YARALANIR") + ",EK_AD='" + result_cari.getString("EK_AD").replace("'","") + "',TAPDK=" + sqlText(result_cari.getString("TAPDK")) + ",CARI_OZEL_KOD_1=" +
                                        result_cari.getString("CARI_OZEL_KOD_1") + ",CARI_OZEL_KOD_2=" +  result_cari.getString("CARI_OZEL_KOD_2") + ",CARI_OZEL_KOD_3=" +  result_cari.getString("CARI_OZEL_KOD_3") +
                                        ",CARI_OZEL_KOD_4=" +  result_cari.getString("CARI_OZEL_KOD_4") + ",CARI_OZEL_KOD_5=" +  result_cari.getString("CARI_OZEL_KOD_5") + ",DOVIZ_KUR_SECIMI=" + result_cari.getString("DOVIZ_KUR_SECIMI") +
                                        ",TEVKIF=" + result_cari.getString("TEVKIF") + ",CARI_ISKONTO_GRUBU=" + result_cari.getString("CARI_ISKONTO_GRUBU") +
                                        ",GECIKMIS_BAKIYE_VARSA_SATIS=" + result_cari.getString("GECIKMIS_BAKIYE_VARSA_SATIS") +
                                        " WHERE ID=" + result_cari.getString("ID");
                    }

                    cursor.close();
                }
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_cari);
            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='CARI'");
            //endregion

            //region ADDRESS
            // lastId keeps the account value when no CARI_ADRES sequence row exists
            seqCursor = dtblocal.getDtb().rawQuery("SELECT SON_ID FROM sequnces WHERE TABLO='CARI_ADRES'", null);

            if(seqCursor.getCount()>0){
                seqCursor.moveToFirst();
                lastId = seqCursor.getLong(0);
            }

            seqCursor.close();

            if(String.valueOf(lastId).equals("")){
                lastId = 1;
            }

            query = "SELECT DISTINCT CA.ID,CARI,AD,ADRES,ILILCE,ULKE,COALESCE(POSTA_KODU,'') AS POSTA_KODU,COALESCE(YETKILI,'') AS YETKILI,COALESCE(ENLEM,'') AS ENLEM,COALESCE(BOYLAM,'') AS BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN " +
                    " FROM CARI_ADRES CA,SEQUNCES_DEGISIKLIK D WHERE  D.SEQUNCES=CA.ID AND D.ID>" +
                    lastId;

            if (lastId == 0)
                query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI,AD,ADRES,ILILCE,ULKE,COALESCE(POSTA_KODU,'''') AS POSTA_KODU,COALESCE(YETKILI,'''') AS YETKILI,COALESCE(ENLEM,'''') AS ENLEM,COALESCE(BOYLAM,'''') AS BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN FROM CARI_ADRES',500";

            result_adres = datalayer.getResulset(query);
            while (result_adres.next()) {
                if (lastId == 0) {
                    query = "insert into CARI_ADRES (ID,CARI,AD,ADRES,ILILCE,ULKE,POSTA_KODU,YETKILI,ENLEM,BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN) VALUES"+ result_adres.getString("Deger").substring(0, result_adres.getString("Deger").length()-1);
                } else {
                    Cursor adresKayit = dtblocal.getDtb().rawQuery("SELECT ID FROM "+"CARI_ADRES"+" WHERE ID=" + result_adres.getString("ID"), null);
                    String ad = "";
                    try {
                        ad = result_adres.getString("AD");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String adres = "";
                    try {
                        adres = result_adres.getString("ADRES");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (adresKayit.getCount() == 0)
                        query =
                                "insert into CARI_ADRES(ID,CARI,AD,ADRES,ILILCE,ULKE,POSTA_KODU,YETKILI,ENLEM,BOYLAM,GUN,TELEFON,TELEFON_CEP,VARSAYILAN) VALUES("+
                                        result_adres.getString("ID")+","+ result_adres.getString("CARI") +",'"+ ad.replace("'"," ") +"','"+ adres.replace("'"," ") +"',"+
                                        result_adres.getString("ILILCE")+","+ result_adres.getString("ULKE")+","+ sqlText(result_adres.getString("POSTA_KODU"))+","+ sqlText(result_adres.getString("YETKILI")) + "," + sqlText(result_adres.getString("ENLEM")) + "," + sqlText(result_adres.getString("BOYLAM")) + "," + result_adres.getString("GUN") + "," + sqlText(result_adres.getString("TELEFON")) + "," + sqlText(result_adres.getString("TELEFON_CEP")) + "," + result_adres.getString("VARSAYILAN") + ")";
                    else
                        query =
                                "update CARI_ADRES SET CARI="+ result_adres.getString("CARI") +",AD='"+ ad.replace("'"," ") +"',ADRES='"+ adres.replace("'"," ") +"',ILILCE="+
                                        result_adres.getString("ILILCE")+",ULKE="+ result_adres.getString("ULKE")+",POSTA_KODU="+ sqlText(result_adres.getString("POSTA_KODU")) + ",YETKILI=" + sqlText(result_adres.getString("YETKILI")) + ",ENLEM=" + sqlText(result_adres.getString("ENLEM")) + ",BOYLAM=" + sqlText(result_adres.getString("BOYLAM")) + ",GUN=" + result_adres.getString("GUN") + ",TELEFON=" + sqlText(result_adres.getString("TELEFON")) + ",TELEFON_CEP=" + sqlText(result_adres.getString("TELEFON_CEP")) + ",VARSAYILAN=" + result_adres.getString("VARSAYILAN") + " WHERE ID="+ result_adres.getString("ID");
                    adresKayit.close();
                }
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_adres);
            dtblocal.execSQL("UPDATE SEQUNCES SET SON_ID=" + sonDegisiklikId + " WHERE TABLO='CARI_ADRES'");
            //endregion

            //region CARI_YETKILILER
            lastId = getLastSequncesId(dtblocal.getDtb(), "CARI_YETKILILER");

            query = "SELECT DISTINCT CY.ID, CY.CARI, CY.AD FROM CARI_YETKILILER CY, SEQUNCES_DEGISIKLIK D WHERE D.SEQUNCES = CY.ID AND D.ID>" + lastId;

            if (lastId == 0)
                query = "SELECT * FROM CARI_YETKILILER";

            result_cari_yetk = datalayer.getResulset(query);

            while(result_cari_yetk.next()){
                String param[] = {String.valueOf(result_cari_yetk.getLong("ID")), String.valueOf(result_cari_yetk.getLong("CARI")), result_cari_yetk.getString("AD")};
                Cursor cursor = dtblocal.getDtb().rawQuery("SELECT * FROM CARI_YETKILILER WHERE ID=" + param[0], null);

                if(cursor.getCount() == 0){
                    query = "INSERT INTO CARI_YETKILILER(ID,CARI,AD) VALUES(" + param[0] + "," + param[1] + "," + sqlText(param[2]) + ")";
                }
                else {
                    query = "UPDATE CARI_YETKILILER SET CARI=" + param[1] + ",AD=" + sqlText(param[2]) + " WHERE ID=" + param[0];
                }

                cursor.close();
                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_cari_yetk);
            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='CARI_YETKILILER'");
            //endregion

            //region CARI_PERSONEL
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT P.ID, P.CARI, P.YETKI_GRUP, P.SIFRE, P.DOVIZ_AD, P.LOKASYON, P.KASA_AD, P.PROJE, P.AS_YETKI_GRUBU, P.SADECE_KENDI_KASASINI_KULLANIR, ISNULL(P.POS_ISKONTO_UST_LIMIT, 0) AS POS_ISKONTO_UST_LIMIT,ISNULL(P.SIFRE_TUM_LOKASYONLARDA_KULLANILIR,0) AS SIFRE_TUM_LOKASYONLARDA_KULLANILIR FROM CARI_PERSONEL P,CARI C WHERE P.CARI=C.ID AND C.AKTIF=1 AND P.CARI_PERSONEL_TUR IN(2,5,3,6) AND P.AS_YETKI_GRUBU<>''''',500";
            result_personel = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL");
            while (result_personel.next()) {
                query = "insert into CARI_PERSONEL(ID, CARI, YETKI_GRUP, SIFRE, DOVIZ_AD, LOKASYON, KASA_AD, PROJE, AS_YETKI_GRUBU, SADECE_KENDI_KASASINI_KULLANIR, POS_ISKONTO_UST_LIMIT, SIFRE_TUM_LOKASYONLARDA_KULLANILIR) VALUES "+ result_personel.getString("Deger").substring(0, result_personel.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_personel);
            //endregion

            //region CARI_PERAKENDE
            query = "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID, CARI, KARTNO, DOGUMGUNU, EVLILIKGUNU FROM CARI_PERAKENDE',500";
            result_perakendecari = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERAKENDE");
            while (result_perakendecari.next()) {
                query = "insert into CARI_PERAKENDE(ID,CARI,KARTNO,DOGUMGUNU,EVLILIKGUNU) VALUES"+ result_perakendecari.getString("Deger").substring(0, result_perakendecari.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_perakendecari);
            //endregion

            //region ISTIHBARAT
            lastId = getLastSequncesId(dtblocal.getDtb(), "ISTIHBARAT");

            query = "SELECT D.ISLEM, D.SEQUNCES AS ID, CAST(dbo.HTML_TO_TEXT(I.AD) AS NVARCHAR(MAX)) AS AD FROM SEQUNCES_DEGISIKLIK AS D LEFT JOIN ISTIHBARAT AS I ON D.SEQUNCES=I.ID WHERE D.TABLO='ISTIHBARAT' AND D.ID>" + lastId;

            if (lastId == 0)
                query = "SELECT '1' AS ISLEM, ID, CAST(dbo.HTML_TO_TEXT(AD) AS NVARCHAR(MAX)) AS AD FROM ISTIHBARAT";

            result_istihbarat = datalayer.getResulset(query);

            while (result_istihbarat.next()) {
                if (result_istihbarat.getString("AD") != null && !result_istihbarat.getString("ISLEM").equals("3")) {
                    if (SqliteData.isFind(dtblocal, "SELECT ID FROM ISTIHBARAT WHERE ID=" + result_istihbarat.getString("ID")))
                        query = "UPDATE ISTIHBARAT SET AD=" + sqlText(result_istihbarat.getString("AD")) + " WHERE ID=" + result_istihbarat.getString("ID");
                    else
                        query = "INSERT INTO ISTIHBARAT(ID, AD) VALUES (" + result_istihbarat.getString("ID") + ", " + sqlText(result_istihbarat.getString("AD")) + ")";
                }else
                    query = "DELETE FROM ISTIHBARAT WHERE ID=" + result_istihbarat.getString("ID");

                dtblocal.execSQL(query);
            }

            Enums.resultsetKapat(result_istihbarat);

            dtblocal.execSQL ("UPDATE SEQUNCES SET SON_ID="+sonDegisiklikId+" WHERE TABLO='ISTIHBARAT'");
            //endregion

            //region CARI_ANLASMA
            cariAnlasmaUpdate(datalayer, dtblocal);
            //endregion

            //region CARI_PERSONEL_SORUMLUSU
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI_PERSONEL,FK_PERSONEL FROM CARI_PERSONEL_SORUMLUSU',500";
            result_sorumlu = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL_SORUMLUSU");
            while (result_sorumlu.next()) {
                query = "insert into CARI_PERSONEL_SORUMLUSU(ID,CARI_PERSONEL,FK_PERSONEL) VALUES"+ result_sorumlu.getString("Deger").substring(0, result_sorumlu.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_sorumlu);
            //endregion

            //region CARI_PERSONEL_LOKASYON
            query =
                    "EXEC INSERT_SCRIPT_HAZIRLA 'SELECT ID,CARI,LOKASYON FROM CARI_PERSONEL_LOKASYON',500";
            result_lokasyon = datalayer.getResulset(query);
            dtblocal.execSQL("DELETE FROM CARI_PERSONEL_LOKASYON");
            while (result_lokasyon.next()) {
                query = "insert into CARI_PERSONEL_LOKASYON(ID,CARI,LOKASYON) VALUES"+ result_lokasyon.getString("Deger").substring(0, result_lokasyon.getString("Deger").length()-1);
                dtblocal.execSQL(query);
            }
            Enums.resultsetKapat(result_lokasyon);
            //endregion
        }
        catch (Exception x){
            ErrorLog.write("DatabaseGuncelle", "cariGuncelle", x.getClass().getName(), x.getMessage());
            errorCount++;
        } finally {
            Enums.resultsetKapat(result_ulke, result_ilce, result_cari_yetk, result_cari_grup, result_cari, result_adres, result_personel, result_perakendecari,
                    result_istihbarat, result_sorumlu, result_lokasyon, result_cariozelkod);
        }
    }
}
